/*
 * Executes a VolleyRequest with Apache HttpClient. It builds a GET or POST from the request's
 * method and body, copies the request headers and a User-agent, applies the request timeout and
 * runs the call. Every failure, including an empty URL or any exception while building or
 * executing, comes back as a null HttpResponse rather than a thrown exception, so callers must
 * check for null.
 */
package com.letv.loginsdk.network.volley;

import android.text.TextUtils;

import com.letv.loginsdk.network.volley.listener.HttpStack;
import com.letv.loginsdk.utils.LetvUtils;

import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * An HttpStack that performs request over an {@link org.apache.http.client.HttpClient}.
 */
public class HttpClientStack implements HttpStack {

    private final HttpClient mClient;

    public HttpClientStack(HttpClient client) {
        mClient = client;
    }

    @Override
    public HttpResponse performRequest(VolleyRequest<?> request) {

        // An empty or null URL returns null before any request object is built.
        if (TextUtils.isEmpty(request.getUrl())) {
            return null;
        }

        HttpResponse client = null;

        // Apache HttpClient
        // response
        try {
            HttpUriRequest httpRequest = createHttpRequest(request);


            // 设置请求头部
            Map<String, String> headers = request.mHeadMap;
            if (headers != null && headers.size() > 0) {
                for (String headerName : headers.keySet()) {
                    String headerValue = headers.get(headerName);
                    httpRequest.setHeader(headerName, headerValue);
                }
            }

            // 设置 user-agent
            String ua = LetvUtils.getUa();
            // Set after the request's own headers, so a non-empty agent replaces any User-agent
            // already copied from mHeadMap.
            if (!TextUtils.isEmpty(ua)) {
                httpRequest.setHeader("User-agent", ua);
            }


            // 超时设置
            HttpParams httpParams = httpRequest.getParams();
            // The same mTimeOut value bounds both connecting and waiting for data.
            // HttpConnectionParams reads it as milliseconds, and zero means no timeout.
            HttpConnectionParams.setConnectionTimeout(httpParams, request.mTimeOut);
            HttpConnectionParams.setSoTimeout(httpParams, request.mTimeOut);

            client = mClient.execute(httpRequest);

        } catch (Exception e) {

            // The exception is only printed; client keeps its null value and is returned as the
            // failure result.
            e.printStackTrace();

        }

        return client;
    }





    /**
     * Creates the appropriate subclass of HttpUriRequest for  request type.
     */
    static HttpUriRequest createHttpRequest(VolleyRequest<?> request) throws Exception {
        // Methods other than GET and POST are chosen by body: a non-null body sends a POST,
        // otherwise a GET. For example, another method with a 10-byte body becomes a POST carrying
        // those 10 bytes.
        HttpUriRequest httpRequest;
        // Create the appropriate HttpUriRequest.  请求方式
        if (request.mHttpRequestMethod == VolleyRequest.HttpRequestMethod.GET) {

            httpRequest = new HttpGet(request.getUrl());

        } else if (request.mHttpRequestMethod == VolleyRequest.HttpRequestMethod.POST) {
            // An explicit POST is built even when getPostBody returns null; it then has a
            // Content-Type header but no entity.
            httpRequest = getHttpPost(request, request.getPostBody());
        } else {
            byte[] postBody = request.getPostBody();
            if (postBody != null) {
                httpRequest = getHttpPost(request, postBody);
            } else {
                httpRequest = new HttpGet(request.getUrl());
            }
        }

        return httpRequest;
    }

    /**
     * 获取HttpPost请求
     *
     * @param request
     * @param postBody
     * @return
     * @throws Exception
     */
    private static HttpPost getHttpPost(VolleyRequest<?> request, byte[] postBody) throws Exception {
        HttpPost postRequest = new HttpPost(request.getUrl());
        postRequest.addHeader("Content-Type", request.getBodyContentType()); // 设置头部编码
        addBodyIfExists(postRequest, postBody); // 设置 body 对象
        return postRequest;
    }

    private static void addBodyIfExists(HttpEntityEnclosingRequestBase httpRequest, byte[] body) throws Exception {
        if (body != null) {
            HttpEntity entity = new ByteArrayEntity(body);
            httpRequest.setEntity(entity);
        }
    }
}
