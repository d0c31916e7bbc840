package io.teldalio.common.http;

/**
 * Listener of a long transfer such as an upload: started, progress in bytes, then the result or
 * the error.
 */
public interface ProgressListener<T> {

    void onStarted();

    void onProgress(long done, long total);

    void onFinished(T result);

    void onError(InvocationError error);
}
