/*
 * Adapts Volley to ListenerClient: every verb and overload funnels into send, which builds one
 * Volley Request, applies the retry policy held at that moment, adds it to the queue and returns a
 * Cancelable over it. The response bytes are read as UTF-8 and handed to the Converter. Any
 * failure, including a body that does not convert, is sorted into an ErrorType and passed on as an
 * InvocationError.
 */
package io.teldalio.common.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import io.teldalio.common.Cancelable;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

/**
 * ListenerClient on a Volley RequestQueue. A body is a Map of form fields. The response text is
 * turned into the given type by the Converter; a failed request or a body that does not convert
 * reaches onErrorResponse. Listeners are called on the queue's delivery thread (the main thread).
 */
public class VolleyListenerClient implements ListenerClient {

    private final RequestQueue queue;
    private final Converter converter;
    /**
     * Null until setRetryPolicy is called, which leaves Volley's default in place. A change
     * affects only requests sent afterwards, since send reads it when building each request.
     */
    private RetryPolicy retryPolicy;

    public VolleyListenerClient(RequestQueue queue, Converter converter) {
        this.queue = queue;
        this.converter = converter;
    }

    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    @Override
    public <T> Cancelable get(String url, Type type, Listener<T> listener) {
        // Overloads without headers pass null, which getHeaders turns into an empty map.
        return get(url, null, type, listener);
    }

    @Override
    public <T> Cancelable get(String url, Map<String, String> headers, Type type, Listener<T> listener) {
        // GET, HEAD and DELETE pass a null body, so getParams returns null and Volley sends no
        // body.
        return send(Request.Method.GET, url, headers, null, type, listener);
    }

    @Override
    public <T> Cancelable head(String url, Type type, Listener<T> listener) {
        return head(url, null, type, listener);
    }

    @Override
    public <T> Cancelable head(String url, Map<String, String> headers, Type type, Listener<T> listener) {
        return send(Request.Method.HEAD, url, headers, null, type, listener);
    }

    @Override
    public <T> Cancelable post(String url, Object body, Type type, Listener<T> listener) {
        return post(url, null, body, type, listener);
    }

    @Override
    public <T> Cancelable post(String url, Map<String, String> headers, Object body, Type type, Listener<T> listener) {
        return send(Request.Method.POST, url, headers, body, type, listener);
    }

    @Override
    public <T> Cancelable put(String url, Object body, Type type, Listener<T> listener) {
        return put(url, null, body, type, listener);
    }

    @Override
    public <T> Cancelable put(String url, Map<String, String> headers, Object body, Type type, Listener<T> listener) {
        return send(Request.Method.PUT, url, headers, body, type, listener);
    }

    @Override
    public <T> Cancelable patch(String url, Object body, Type type, Listener<T> listener) {
        return patch(url, null, body, type, listener);
    }

    @Override
    public <T> Cancelable patch(String url, Map<String, String> headers, Object body, Type type, Listener<T> listener) {
        return send(Request.Method.PATCH, url, headers, body, type, listener);
    }

    @Override
    public <T> Cancelable delete(String url, Type type, Listener<T> listener) {
        return delete(url, null, type, listener);
    }

    @Override
    public <T> Cancelable delete(String url, Map<String, String> headers, Type type, Listener<T> listener) {
        return send(Request.Method.DELETE, url, headers, null, type, listener);
    }

    private <T> Cancelable send(int method, String url, final Map<String, String> headers, final Object body,
                                final Type type, final Listener<T> listener) {
        final Request<T> request = new Request<T>(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // ParseError is tested first because it carries the response too; here it comes
                // from parseNetworkResponse and maps to UNKNOWN_ERROR. No response at all, for
                // example a timeout, is NETWORK_ERROR, and a response such as a 500 is
                // SERVER_ERROR.
                ErrorType errorType = error instanceof ParseError ? ErrorType.UNKNOWN_ERROR : error.networkResponse == null ? ErrorType.NETWORK_ERROR : ErrorType.SERVER_ERROR;
                listener.onErrorResponse(new InvocationError(errorType, error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers != null ? headers : Collections.<String, String>emptyMap();
            }

            @Override
            @SuppressWarnings("unchecked")
            protected Map<String, String> getParams() throws AuthFailureError {
                // The body must be null or a Map<String, String> of form fields, which Volley
                // encodes as the request body.
                return (Map<String, String>) body;
            }

            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Decoded as UTF-8 whatever charset the response headers name.
                    String content = new String(response.data, "utf-8");
                    T result = converter.convertToObject(content, type);
                    // parseCacheHeaders gives Volley the cache entry that the response headers
                    // allow.
                    return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // Both failures become a ParseError with the cause kept, which the error
                    // listener above maps to UNKNOWN_ERROR.
                    return Response.error((VolleyError) new ParseError(response).initCause(e));
                } catch (RuntimeException e) {
                    return Response.error((VolleyError) new ParseError(response).initCause(e));
                }
            }

            @Override
            protected void deliverResponse(T response) {
                // Volley calls this on its delivery thread and skips it for a request already
                // canceled.
                listener.onResponse(response);
            }
        };
        // The policy is set before queue.add, since the queue may start the request at once.
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }
        queue.add(request);
        // The handle forwards cancel and isCanceled to the Volley request, and a cancel after
        // delivery has no effect on the listener.
        return new Cancelable() {
            @Override
            public void cancel() {
                request.cancel();
            }

            @Override
            public boolean isCanceled() {
                return request.isCanceled();
            }
        };
    }
}
