/*
 * Holds the shared checks and result posting for request runners such as CacheRequestData. It
 * records whether results come from cache or network, forwards each outcome to a ResponseDelivery,
 * and logs the URL under the api_result tag. A runner calls isCanceled, then isValidateSuccess,
 * then isResponseAvailabe, and finally postResponse or one of the postError overloads.
 */
package com.letv.loginsdk.network.volley;

import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.network.volley.listener.ResponseDelivery;
import com.letv.loginsdk.utils.LogInfo;

/**
 * Info: 基本请求信息,供缓存和网络任务实现
 *
 *
 */
public class BaseRequestData<T extends LetvBaseBean> {

    /**
     * 响应方式：缓存或网络
     */
    private final VolleyResponse.ResponseSupplier mSupplier;
    /**
     * 结果后台转UI线程分发
     */
    private final ResponseDelivery mDelivery;

    /**
     * 日志打印
     */
    private final String log;

    /**
     * Both collaborators are required: a null supplier or delivery throws NullPointerException
     * before the log label is chosen.
     */
    public BaseRequestData(VolleyResponse.ResponseSupplier supplier, ResponseDelivery delivery) {
        mSupplier = supplier;
        mDelivery = delivery;
        if (mSupplier == null) {
            throw new NullPointerException("ResponseSupplier in BaseDispatcher is Null");
        }
        if (mDelivery == null) {
            throw new NullPointerException("ResponseDelivery in BaseDispatcher is Null");
        }
        // Any supplier other than NETWORK, including CACHE, is labelled cache in the log lines.
        log = mSupplier == VolleyResponse.ResponseSupplier.NETWORK ? "network" : "cache";
    }

    /**
     * 请求校验是否成功
     * @param request
     * @return
     *      true 通过
     *      false 未通过，该任务完成，抛弃！
     */
    boolean isValidateSuccess(VolleyRequest<?> request) {
        // A null request yields false without posting anything. A request that fails its own
        // validation is posted as a PRE_FAIL network-state error and then finished, so the caller
        // only has to drop it.
        boolean isOK = false;
        if (request != null) {
            if (!request.isValidateSuccess()) {
                postError(request, VolleyResponse.NetworkResponseState.PRE_FAIL);
                request.finish();
            } else {
                isOK = true;
            }
        }
        return isOK;
    }

    /**
     * 请求响应校验是否成功
     */
    boolean isResponseAvailabe(VolleyRequest<?> request, VolleyResponse response) {
        boolean isOK = false;
        if (request != null && response != null && response.success) {
            isOK = true;
        }
        return isOK;
    }

    /**
     * 请求是否被取消
     */
    boolean isCanceled(VolleyRequest<?> request) {
        // Starts as true, so a null request counts as canceled. A canceled request is finished
        // here, and only a live, non-null request returns false.
        boolean isCanceled = true;
        if (request != null ) {
            if (request.isCanceled()) {
                request.finish();
            } else {
                isCanceled = false;
            }
        }
        return isCanceled;
    }

    /**
     * 请求结果分发：缓存或网络，成功的结果
     */
    void postResponse(VolleyRequest<?> request) {
        if (request != null) {
            mDelivery.postResponse(request, mSupplier);
            LogInfo.log("api_result", "from " + log + " success:" + request.getUrl());
        }
    }

    /**
     * 请求结果分发：网络，失败/错误的结果
     */
    void postError(VolleyRequest<?> request, VolleyResponse.NetworkResponseState state) {
        if (request != null) {
            mDelivery.postError(request, state);
            LogInfo.log("api_result", "from " + log + " error:" + request.getUrl());
        }
    }

    /**
     * 请求结果分发：缓存
     */
    void postError(VolleyRequest<?> request, VolleyResponse.CacheResponseState state) {
        if (request != null) {
            mDelivery.postError(request, state);
            LogInfo.log("api_result", "from " + log + " error:" + request.getUrl());
        }
    }


}
