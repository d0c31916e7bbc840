// Stand-in for AMap's core utilities (com.amap.apis.utils.core, not served): the error the network helpers throw.
package com.amap.apis.utils.core;

public class AMapCoreException extends Exception {
    /** Code of a request that timed out. */
    public static final int TIMEOUT = 23;
    private int errorCode;

    public AMapCoreException(String message) {
        this(message, 0);
    }

    public AMapCoreException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
