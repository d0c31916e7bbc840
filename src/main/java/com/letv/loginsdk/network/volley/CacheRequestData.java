/*
 * Reads a request's cached data and turns it into a result that is either returned to the caller
 * (sync) or posted through the delivery (async). start runs the inherited cancel and validation
 * checks, and fetchResponseFromCache picks a loader by the cache object's class. parseResponse
 * then routes disk bytes through request.parse and puts database entities straight into the
 * request's cache entry. Failures give an ERROR state and a canceled request gives IGNORE, but
 * only sync mode turns these into a returned VolleyCacheResult.
 */
package com.letv.loginsdk.network.volley;

import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.network.volley.listener.ResponseDelivery;
import com.letv.loginsdk.network.volley.listener.VolleyCache;
import com.letv.loginsdk.network.volley.toolbox.VolleyDbCache;
import com.letv.loginsdk.network.volley.toolbox.VolleyDiskCache;
import com.letv.loginsdk.network.volley.toolbox.VolleyNoCache;

/**
 * Info: 缓存请求信息：开启请求、结果处理
 *
 *
 */
public class CacheRequestData<T extends LetvBaseBean> extends BaseRequestData<T> {

    /**
     * 分发结果方式，是否同步
     * true
     *      同步，缓存任务已在线程中执行，直接返回VolleyCacheResult，供调度者选择性分发
     * false
     *      异步，通过mDelivery直接分发请求响应数据
     */
    private final boolean mIsSync;

    /**
     * isSync true
     *          同步，缓存任务已在线程中执行，直接返回VolleyCacheResult，供调度者选择性分发
     * isSync false
     *          异步，通过mDelivery直接分发请求响应数据
     */
    public CacheRequestData(ResponseDelivery delivery, boolean isSync) {
        super(VolleyResponse.ResponseSupplier.CACHE, delivery);
        mIsSync = isSync;
    }

    /**
     * 异步或同步请求
     * @param request 请求
     * @return
     *      同步：VolleyCacheResult
     *      异步：null
     */
    public VolleyResult.VolleyCacheResult<T> start(VolleyRequest<T> request) {

        // Stays null in async mode on every path, because outcomes are posted there instead of
        // returned.
        VolleyResult.VolleyCacheResult<T> result = null;

        if (!isCanceled(request)) { // 任务未被取消

            if (isValidateSuccess(request)) { // 校验通过

                VolleyResponse volleyResponse = fetchResponseFromCache(request); // 请求响应

                // A missing or unsuccessful response ends as a cache ERROR: returned in sync mode,
                // posted in async mode.
                if (!isResponseAvailabe(request, volleyResponse)) { // 响应数据转换

                    if (mIsSync) {
                        result = new VolleyResult.VolleyCacheResult<>(null, request.mCacheDataHull, VolleyResponse.CacheResponseState.ERROR);
                    } else {
                        postError(request, VolleyResponse.CacheResponseState.ERROR);
                    }
                } else {
                    result = parseResponse(request, volleyResponse);
                }

            } else {
                // isValidateSuccess has already posted PRE_FAIL and finished the request. Sync
                // mode also returns an ERROR result.
                if (mIsSync) {
                    result = new VolleyResult.VolleyCacheResult<>(null, request.mCacheDataHull, VolleyResponse.CacheResponseState.ERROR);
                }
            }

        } else { // 请求被取消
            // isCanceled has already finished the request. Async mode posts nothing; sync mode
            // returns IGNORE with the request's data hull.
            if (mIsSync) {
                result = new VolleyResult.VolleyCacheResult<>(null, request.mCacheDataHull, VolleyResponse.CacheResponseState.IGNORE);
            }
        }

        return result;
    }


    /**
     * 从缓存中响应数据
     */
    private VolleyResponse fetchResponseFromCache(VolleyRequest<?> request) {
        VolleyResponse volleyResponse = null;
        if (request != null && request.getVolleyCache() != null) {

            VolleyCache<?> volleyCache = request.getVolleyCache();

            // The loader is chosen by the cache's class. Disk caches yield raw bytes and database
            // caches an entity. Anything else, including VolleyNoCache or a missing cache, yields
            // a response holding only the CACHE supplier.
            if (volleyCache instanceof VolleyNoCache) { // 不加载缓存
                volleyResponse = new VolleyResponse(VolleyResponse.ResponseSupplier.CACHE);
            } else if (volleyCache instanceof VolleyDiskCache) { // 磁盘缓存
                byte[] data = ((VolleyDiskCache) volleyCache).get(request); // 磁盘缓存 byte[]
                volleyResponse = new VolleyResponse(data, VolleyResponse.ResponseSupplier.CACHE);
            } else if (volleyCache instanceof VolleyDbCache) { // 数据库缓存实体 LetvBaseBean
                Object entry = volleyCache.get(request);
                // A database entry of any other type, or null, falls back to the supplier-only
                // response below.
                if (entry instanceof LetvBaseBean) {
                    volleyResponse = new VolleyResponse((LetvBaseBean) entry, VolleyResponse.ResponseSupplier.CACHE);
                }
                if (volleyResponse == null) {
                    volleyResponse = new VolleyResponse(VolleyResponse.ResponseSupplier.CACHE); // 不合法，返回无缓存
                }
            } else {
                volleyResponse = new VolleyResponse(VolleyResponse.ResponseSupplier.CACHE); // 不合法，返回无缓存
            }
        } else {
            volleyResponse = new VolleyResponse(VolleyResponse.ResponseSupplier.CACHE); // 默认无缓存
        }
        return volleyResponse;
    }


    /**
     * 解析结果数据
     */
    private VolleyResult.VolleyCacheResult<T> parseResponse(VolleyRequest<T> request, VolleyResponse volleyResponse) {

        VolleyResult.VolleyCacheResult<T> result = null;

        // Dispatches on the same cache classes as fetchResponseFromCache. A successful response
        // from any other cache type is still treated as an ERROR.
        if (request.getVolleyCache() instanceof VolleyDbCache) {
            result = checkDbCache(request, volleyResponse);
        } else if (request.getVolleyCache() instanceof VolleyDiskCache) {
            result = checkDiskCache(request, volleyResponse);
        } else {
            if (mIsSync) {
                result = new VolleyResult.VolleyCacheResult<>(null, request.mCacheDataHull, VolleyResponse.CacheResponseState.ERROR);
            } else {
                postError(request, VolleyResponse.CacheResponseState.ERROR);
            }
        }

        return result;
    }


    /**
     * 缓存数据库
     */
    private VolleyResult.VolleyCacheResult<T> checkDbCache(VolleyRequest<T> request, VolleyResponse volleyResponse) {
        // Database entities need no parsing: the entity becomes the cache entry, and the request
        // is marked cache-successful before delivery.
        if (volleyResponse.entry instanceof LetvBaseBean) {
            request.setCacheEntry(volleyResponse.entry);
            request.setCacheSuccess();
            if (mIsSync) {
                return new VolleyResult.VolleyCacheResult<>(request.getCacheEntry(), request.mCacheDataHull, VolleyResponse.CacheResponseState.SUCCESS);
            } else {
                postResponse(request);
            }
        } else {
            if (mIsSync) {
                return new VolleyResult.VolleyCacheResult<>(null, request.mCacheDataHull, VolleyResponse.CacheResponseState.ERROR);
            } else {
                postError(request, VolleyResponse.CacheResponseState.ERROR);
            }
        }
        return null;
    }

    /**
     * 磁盘缓存转换
     */
    private VolleyResult.VolleyCacheResult<T> checkDiskCache(VolleyRequest<T> request, VolleyResponse volleyResponse) {

        // Parse failures are only printed. Success is judged afterwards by whether a LetvBaseBean
        // is present as the cache entry, so a throwing parse ends as ERROR unless an earlier entry
        // is already set.
        try {
            request.parse(volleyResponse, VolleyResponse.ResponseSupplier.CACHE); // 解析
        } catch (Exception e) {
            e.printStackTrace(); // 异常
        }

        if (request.getCacheEntry() instanceof LetvBaseBean) {

            request.setCacheSuccess();

            // The raw bytes and the request's mark id are stored on the data hull, so sync callers
            // receive them along with the parsed entry.
            request.mCacheDataHull.sourceData = volleyResponse.data;
            request.mCacheDataHull.markId = request.getMarkId(); // 标签

            if (mIsSync) {
                return new VolleyResult.VolleyCacheResult<>(request.getCacheEntry(), request.mCacheDataHull, VolleyResponse.CacheResponseState.SUCCESS);
            } else {
                postResponse(request);
            }

        } else {
            if (mIsSync) {
                return new VolleyResult.VolleyCacheResult<>(null, request.mCacheDataHull, VolleyResponse.CacheResponseState.ERROR);
            } else {
                postError(request, VolleyResponse.CacheResponseState.ERROR);
            }
        }
        return null;
    }



}
