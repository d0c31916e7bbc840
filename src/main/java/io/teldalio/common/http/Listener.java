package io.teldalio.common.http;

/**
 * Callback of a ListenerClient request: the parsed body, or the error that stopped the request.
 */
public interface Listener<T> {

    void onResponse(T response);

    void onErrorResponse(InvocationError error);
}
