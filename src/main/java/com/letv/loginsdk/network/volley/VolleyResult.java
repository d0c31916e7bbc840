/*
 * Bundles a cache lookup's entry, its DataHull and its CacheResponseState into one immutable
 * holder, so a synchronous caller gets all three from a single return value.
 */
package com.letv.loginsdk.network.volley;

import com.letv.loginsdk.bean.DataHull;

/**
 * Info: 同步请求的结果
 */
public class VolleyResult {

    public static class VolleyCacheResult<T> {

        public final T result;

        public final DataHull dataHull;

        public final VolleyResponse.CacheResponseState cacheState;

        public VolleyCacheResult(T result, DataHull dataHull, VolleyResponse.CacheResponseState cacheState) {
            this.result = result;
            this.dataHull = dataHull;
            this.cacheState = cacheState;
        }
    }
}
