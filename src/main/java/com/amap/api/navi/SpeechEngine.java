/*
 * Wraps a SpeechSynthesizer so navigation text can be spoken aloud. The constructor registers the
 * speech utility and creates the synthesizer, so it must run before play or stop. play hands each
 * text to the synthesizer with a fresh Listener whose callbacks all do nothing, and stop halts the
 * current utterance.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

/**
 * The constructor sets synth, and play and stop then use it.
 */
class SpeechEngine {

	private SpeechSynthesizer synth;

	SpeechEngine(Context context) {
		SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
		synth = SpeechSynthesizer.createSynthesizer(context, new InitListener() {
			@Override
			public void onInit(int error) {
				// Any nonzero init code makes this callback throw, so a failed engine start
				// surfaces as a RuntimeException.
				if (error != 0) {
					throw new RuntimeException();
				}
			}
		});
	}

	public void stop() {
		synth.stopSpeaking();
	}

	public void play(String text) {
		// A new Listener is made per call; because every callback is empty, completion and errors
		// are not reported anywhere.
		synth.startSpeaking(text, new Listener());
	}

	private class Listener implements SynthesizerListener {

		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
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
}
