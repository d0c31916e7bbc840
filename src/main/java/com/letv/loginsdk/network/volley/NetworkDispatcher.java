/*
 * Runs network requests on a daemon thread at background priority, taking them one at a time from
 * a blocking queue. For each request, NetworkRequestData.start checks cancellation and validation
 * and fails fast when offline. It then performs the HTTP call, parses the body, stores the result
 * in the request's cache and posts it through the delivery. Network, response and parse failures
 * are posted as error states instead. After start returns, requests of manner NETWORK_THEN_CACHE
 * are also put on the cache queue, whatever the network outcome.
 */
package com.letv.loginsdk.network.volley;

import android.os.Process;

import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.network.volley.listener.HttpStack;
import com.letv.loginsdk.network.volley.listener.ResponseDelivery;
import com.letv.loginsdk.network.volley.listener.VolleyCache;
import com.letv.loginsdk.network.volley.toolbox.VolleyDbCache;
import com.letv.loginsdk.network.volley.toolbox.VolleyDiskCache;
import com.letv.loginsdk.utils.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.BlockingQueue;

/**
 * Info: 请求任务调度——网络
 *
 *         网络任务线程：执行请求、解析、写缓存、分发结果；NETWORK_THEN_CACHE 的请求随后交给缓存线程
 */
public class NetworkDispatcher extends Thread {

    private final BlockingQueue<VolleyRequest<?>> mNetworkQueue;

    private final BlockingQueue<VolleyRequest<?>> mCacheQueue;

    private final HttpStack mStack;

    private final NetworkRequestData mRequestData;

    public NetworkDispatcher(BlockingQueue<VolleyRequest<?>> networkQueue,
                             BlockingQueue<VolleyRequest<?>> cacheQueue,
                             HttpStack stack, ResponseDelivery delivery) {
        mNetworkQueue = networkQueue;
        mCacheQueue = cacheQueue;
        mStack = stack;
        mRequestData = new NetworkRequestData(delivery);
        setDaemon(true);
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            VolleyRequest<?> request;
            try {
                // An interrupt only restarts the wait; nothing ends the loop.
                request = mNetworkQueue.take();
            } catch (InterruptedException e) {
                continue;
            }
            mRequestData.start(request);
            // Runs even when start returned early for cancellation or an error.
            if (request.mRequestType == VolleyRequest.RequestManner.NETWORK_THEN_CACHE) {
                mCacheQueue.add(request);
            }
        }
    }

    private class NetworkRequestData extends BaseRequestData<LetvBaseBean> {

        NetworkRequestData(ResponseDelivery delivery) {
            super(VolleyResponse.ResponseSupplier.NETWORK, delivery);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void start(VolleyRequest<?> request) {
            // Cancelled or invalid requests end here with nothing posted.
            if (isCanceled(request) || !isValidateSuccess(request)) {
                return;
            }
            if (!NetworkUtils.isNetworkAvailable()) {
                postError(request, VolleyResponse.NetworkResponseState.NETWORK_NOT_AVAILABLE);
                return;
            }
            // data stays null for a missing response, a status other than 200, or an exception
            // from the stack; the response built from it is checked next, before parsing.
            byte[] data = null;
            try {
                HttpResponse httpResponse = mStack.performRequest(request);
                if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
                    data = EntityUtils.toByteArray(httpResponse.getEntity());
                } else if (httpResponse != null) {
                    // Records the status and URL, for example http 404 followed by the request
                    // URL, while data stays null.
                    request.setErrorReport("http " + httpResponse.getStatusLine().getStatusCode() + " " + request.getUrl());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            VolleyResponse response = new VolleyResponse(data, VolleyResponse.ResponseSupplier.NETWORK);
            if (!isResponseAvailabe(request, response)) {
                postError(request, VolleyResponse.NetworkResponseState.NETWORK_ERROR);
                return;
            }
            try {
                request.parse(response, VolleyResponse.ResponseSupplier.NETWORK);
            } catch (Exception e) {
                e.printStackTrace();
                // A parse exception is kept as the error report; whether an error is posted
                // depends on the entry check below.
                request.setErrorReport(e.toString());
            }
            LetvBaseBean entry = request.getNetworkEntry();
            if (entry == null) {
                postError(request, VolleyResponse.NetworkResponseState.RESULT_ERROR);
                return;
            }
            // A database cache stores the parsed entry and a disk cache stores the raw bytes; any
            // other cache stores nothing, and the response is posted either way.
            VolleyCache cache = request.getVolleyCache();
            if (cache instanceof VolleyDbCache) {
                cache.add(request, entry);
            } else if (cache instanceof VolleyDiskCache) {
                cache.add(request, data);
            }
            postResponse(request);
        }
    }
}
