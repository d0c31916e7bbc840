package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek MSC speech SDK (not served): called once the synthesizer is ready.
 */
public interface InitListener {
    void onInit(int code);
}
