package io.teldalio.common.http;

public enum ErrorType {
    /** no answer: the connection failed or timed out */
    NETWORK_ERROR,
    /** an answer with an error status */
    SERVER_ERROR,
    UNKNOWN_ERROR
}
