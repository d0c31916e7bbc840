/*
 * Speaks text through the iFlytek synthesizer. fromApplication lazily builds one shared instance
 * from the application object. playText starts speech on it with this object as the listener, and
 * every listener callback is left empty.
 */
package com.ralreren.app.bike;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 语音播报（讯飞语音合成），骑行开始、暂停、继续、结束时播报提示语。
 */
public class TTSController implements InitListener, SynthesizerListener {
    private static TTSController ttsController;

    private SpeechSynthesizer synth;

    public TTSController(Context context) {
        // The speech utility must be created before the synthesizer, which the SDK will not build
        // without it.
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
        synth = SpeechSynthesizer.createSynthesizer(context, this);
    }

    /**
     * Synchronized so concurrent first calls create one instance; the public constructor can still
     * make others.
     */
    public static final synchronized TTSController fromApplication() {
        if (ttsController == null) {
            ttsController = new TTSController(RalrerenBike.getInstance());
        }
        return ttsController;
    }

    public void playText(String text) {
        synth.startSpeaking(text, this);
    }

    @Override
    public void onInit(int code) {
    }

    @Override
    public void onSpeakBegin() {
    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
    }

    @Override
    public void onSpeakPaused() {
    }

    @Override
    public void onSpeakResumed() {
    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {
    }

    @Override
    public void onCompleted(SpeechError error) {
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }
}
