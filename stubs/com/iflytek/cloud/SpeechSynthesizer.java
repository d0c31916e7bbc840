// Stand-in for iFlytek's text-to-speech engine (not served; the engine is native and is not rebuilt). Plain: the
// synthesizer is ready at once (init code 0) and a text is "spoken" silently: it is logged, then the listener gets
// its begin and completion at once.
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

public class SpeechSynthesizer {
    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return synthesizer;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        Log.i("SpeechSynthesizer", "speak: " + text);
        if (listener != null) {
            listener.onSpeakBegin();
        }
        if (listener != null) {
            listener.onCompleted(null);
        }
        return 0;
    }

    public void stopSpeaking() {
    }
}
