package io.teldalio.common.http;

/**
 * Why a request failed: its ErrorType and the cause.
 */
public class InvocationError extends Exception {

    private final ErrorType errorType;

    public InvocationError(ErrorType errorType, Throwable cause) {
        super(cause);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
