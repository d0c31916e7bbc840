/*
 * Declares an HTTP client for GET, HEAD, POST, PUT, PATCH and DELETE, each in two forms: with and
 * without a map of extra request headers. POST, PUT and PATCH also take a request body. Every call
 * returns a Cancelable and reports through a Listener typed by T, with the Type argument
 * describing T.
 */
package io.teldalio.common.http;

import com.android.volley.RetryPolicy;

import io.teldalio.common.Cancelable;

import java.lang.reflect.Type;
import java.util.Map;

public interface ListenerClient {
    /**
     * Takes a Volley RetryPolicy for the implementation to apply.
     */
    void setRetryPolicy(RetryPolicy retryPolicy);

    <T> Cancelable get(String url, Type type, Listener<T> listener);

    <T> Cancelable get(String url, Map<String, String> headers, Type type, Listener<T> listener);

    <T> Cancelable head(String url, Type type, Listener<T> listener);

    <T> Cancelable head(String url, Map<String, String> headers, Type type, Listener<T> listener);

    <T> Cancelable post(String url, Object body, Type type, Listener<T> listener);

    <T> Cancelable post(String url, Map<String, String> headers, Object body, Type type, Listener<T> listener);

    <T> Cancelable put(String url, Object body, Type type, Listener<T> listener);

    <T> Cancelable put(String url, Map<String, String> headers, Object body, Type type, Listener<T> listener);

    <T> Cancelable patch(String url, Object body, Type type, Listener<T> listener);

    <T> Cancelable patch(String url, Map<String, String> headers, Object body, Type type, Listener<T> listener);

    <T> Cancelable delete(String url, Type type, Listener<T> listener);

    <T> Cancelable delete(String url, Map<String, String> headers, Type type, Listener<T> listener);

}
