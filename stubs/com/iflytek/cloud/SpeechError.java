package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek MSC speech SDK (not served): the error handed to
 * SynthesizerListener.onCompleted; the stand-in synthesizer never fails, so it passes null.
 */
public class SpeechError extends Exception {
}
