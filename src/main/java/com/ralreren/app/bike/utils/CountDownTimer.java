package com.ralreren.app.bike.utils;

/**
 * A countdown with a tick every {@code countDownInterval} ms and a finish at the end; the
 * platform's timer does the counting.
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
