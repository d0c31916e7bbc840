package io.teldalio.common;

/**
 * A started request that can be stopped before its listener is called.
 */
public interface Cancelable {

    void cancel();

    boolean isCanceled();
}
