package com.letv.lepaysdk;

/**
 * Stand-in for the LePay billing SDK (not served): the payment callback.
 */
public class LePay {

    public interface ILePayCallback {
        void payResult(ELePayState state, String msg);
    }
}
