package com.letv.lepaysdk;

/**
 * Stand-in for the LePay billing SDK (not served): the payment states its callback reports.
 */
public enum ELePayState {
    OK, FAILT, CANCEL
}
