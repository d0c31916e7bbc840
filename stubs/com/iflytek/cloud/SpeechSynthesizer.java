package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the iFlytek MSC speech SDK's text-to-speech engine (not served; the real one is a
 * native library and a cloud service). Plain: it produces no sound. startSpeaking logs the text
 * and reports on the main thread that it began and completed; stopSpeaking drops what has not
 * been reported yet. Init always reports 0 (ready).
 */
public class SpeechSynthesizer {

    private static final String TAG = "SpeechSynthesizer";

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        final SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        Log.d(TAG, "speak: " + text);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSpeakBegin();
                    listener.onSpeakProgress(100, 0, text.length());
                    listener.onCompleted(null);
                }
            }
        });
        return 0;
    }

    public void stopSpeaking() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
