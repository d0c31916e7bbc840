/*
 * Moves request outcomes onto the thread of a given Android Handler by wrapping each in a
 * ResponseDeliveryRunnable and posting it. The runnable drops canceled requests and delivers
 * network or cache results to the request. It then uses the request's RequestManner to decide
 * whether to submit the request again for the network stage or to finish it. postResponse always
 * carries SUCCESS, while each postError overload passes the given state and sets the supplier by
 * the state's type.
 */
package com.letv.loginsdk.network.volley;

import android.os.Handler;

import com.letv.loginsdk.network.volley.listener.ResponseDelivery;

import java.util.concurrent.Executor;

/**
 * 任务结果后台线程——UI线程分发
 *
 */
public class ExecutorDelivery implements ResponseDelivery {

    private final Executor mResponsePoster;

    public ExecutorDelivery(final Handler handler) {
        // Every execute call becomes handler.post, so runnables run in posting order on the
        // Handler's looper thread.
        mResponsePoster = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command); // UI线程
            }
        };
    }

    private class ResponseDeliveryRunnable implements Runnable {

        private final VolleyRequest<?> mRequest;

        private final VolleyResponse.ResponseSupplier mResponseSupplier;

        private final VolleyResponse.NetworkResponseState mNetworkState; // 网络响应码
        private final VolleyResponse.CacheResponseState mCacheState; // 缓存响应码

        // mNetworkState 网络响应码
        public ResponseDeliveryRunnable(VolleyRequest<?> request, VolleyResponse.ResponseSupplier supplier, VolleyResponse.NetworkResponseState state) {
            // The state that is not supplied is set to IGNORE, so each runnable carries exactly
            // one meaningful state.
            this(request, supplier, state, VolleyResponse.CacheResponseState.IGNORE);
        }

        // mCacheState 缓存响应码
        public ResponseDeliveryRunnable(VolleyRequest<?> request, VolleyResponse.ResponseSupplier supplier, VolleyResponse.CacheResponseState state) {
            this(request, supplier, VolleyResponse.NetworkResponseState.IGNORE, state);
        }

        // 所有状态码
        public ResponseDeliveryRunnable(VolleyRequest<?> request, VolleyResponse.ResponseSupplier supplier, VolleyResponse.NetworkResponseState networkState, VolleyResponse.CacheResponseState cacheState) {
            mRequest = request;
            mResponseSupplier = supplier;
            mNetworkState = networkState;
            mCacheState = cacheState;
        }

        @Override
        public void run() {

            if (mRequest != null) {

                // 请求任务已被取消
                if (mRequest.isCanceled()) {
                    // A request canceled between posting and running is finished here and receives
                    // no callback.
                    mRequest.finish();
                    return;
                }

                if (mResponseSupplier == VolleyResponse.ResponseSupplier.NETWORK) { // 网络请求结果
                    mRequest.deliverNetworkResponse(mNetworkState);
                    if (mRequest.shouldPostErrorReport()) {
                        mRequest.deliverErrorReport();
                    }
                } else { // 缓存请求结果

                    mRequest.deliverCacheResponse(mCacheState);

                    // For CACHE_THEN_NETROWK the type is switched to NETWORK_ONLY before add(), so
                    // shouldFinish returns false for this cache delivery. Example: a cache hit is
                    // delivered, the request is added again, and the later network result (NETWORK
                    // supplier, NETWORK_ONLY type) finishes it once.
                    if (mRequest.mRequestType == VolleyRequest.RequestManner.CACHE_THEN_NETROWK) {
                        mRequest.setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY);
                        mRequest.add();
                    } else if (mRequest.mRequestType == VolleyRequest.RequestManner.CACHE_FAIL_THEN_NETWORK) {
                        // CACHE_FAIL_THEN_NETWORK stops at a cache SUCCESS. Any other cache state,
                        // such as ERROR or IGNORE, adds the request again and leaves it unfinished
                        // for the network stage.
                        if (mCacheState == VolleyResponse.CacheResponseState.SUCCESS) {
                            mRequest.finish();
                            return;
                        }
                        mRequest.add();
                    }
                }

                // 缓存管理机制——是否资源回收
                if (shouldFinish()) {
                    mRequest.finish(); // 任务结束
                }

            }
        }

        /**
         * 是否任务完成
         */
        private boolean shouldFinish() {
            // Network deliveries end the three manners that include a network stage. Cache
            // deliveries end only CACHE_ONLY and NETWORK_THEN_CACHE, so for any other manner the
            // request stays open after its cache result.
            boolean isFinish = false;

            VolleyRequest.RequestManner type = mRequest.mRequestType;
            if (mResponseSupplier == VolleyResponse.ResponseSupplier.NETWORK) { // 网络
                if (type == VolleyRequest.RequestManner.CACHE_THEN_NETROWK
                        || type == VolleyRequest.RequestManner.NETWORK_ONLY
                        || type == VolleyRequest.RequestManner.CACHE_FAIL_THEN_NETWORK) {
                    isFinish = true;
                }
            } else { // 缓存
                if (type == VolleyRequest.RequestManner.CACHE_ONLY
                        || type == VolleyRequest.RequestManner.NETWORK_THEN_CACHE) {
                    isFinish = true;
                }
            }

            return isFinish;
        }

    } // EOF ResponseDeliveryRunnable

    /**
     * 请求结果信息：网络或缓存
     */
    @Override
    public void postResponse(VolleyRequest<?> request, VolleyResponse.ResponseSupplier supplier) {

        // Any supplier other than NETWORK is delivered as a cache SUCCESS.
        if (supplier == VolleyResponse.ResponseSupplier.NETWORK) {
            mResponsePoster.execute(new ResponseDeliveryRunnable(request, supplier, VolleyResponse.NetworkResponseState.SUCCESS));
        } else {
            mResponsePoster.execute(new ResponseDeliveryRunnable(request, supplier, VolleyResponse.CacheResponseState.SUCCESS));
        }
    }

    @Override
    public void postError(VolleyRequest<?> request, VolleyResponse.NetworkResponseState state) {
        mResponsePoster.execute(new ResponseDeliveryRunnable(request, VolleyResponse.ResponseSupplier.NETWORK, state));
    }

    @Override
    public void postError(VolleyRequest<?> request, VolleyResponse.CacheResponseState state) {
        mResponsePoster.execute(new ResponseDeliveryRunnable(request, VolleyResponse.ResponseSupplier.CACHE, state));
    }

}
