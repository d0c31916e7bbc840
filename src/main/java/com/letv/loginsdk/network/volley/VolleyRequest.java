/*
 * Describes one API call (URL, optional POST form parameters, parser, cache and UI callback),
 * configured through chained setters and then handed to add(). On first use, add() creates one
 * shared cache queue and one shared network queue, each served by its own dispatcher thread, and
 * then queues the request by its RequestManner. parse() turns a response into an entry and a
 * DataHull on either the network side or the cache side, depending on the supplier passed in. The
 * deliver methods forward those stored results to the callback. cancel() only sets the flag that
 * isCanceled() reports, while finish() drops the callback so every later delivery does nothing.
 */
package com.letv.loginsdk.network.volley;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.network.volley.listener.HttpStack;
import com.letv.loginsdk.network.volley.listener.OnEntryResponse;
import com.letv.loginsdk.network.volley.listener.ResponseDelivery;
import com.letv.loginsdk.network.volley.listener.VolleyCache;
import com.letv.loginsdk.network.volley.toolbox.ParameterBuilder;
import com.letv.loginsdk.network.volley.toolbox.VolleyDbCache;
import com.letv.loginsdk.parser.LetvBaseParser;

import org.apache.http.impl.client.DefaultHttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Info: 一次接口请求：地址、参数、解析器、缓存方式和回调；add() 交给缓存或网络线程执行
 */
public class VolleyRequest<T extends LetvBaseBean> {

    /**
     * 请求方式
     */
    public enum RequestManner {
        /**
         * add() sends CACHE_ONLY, CACHE_THEN_NETROWK and CACHE_FAIL_THEN_NETWORK to the cache
         * queue, and NETWORK_ONLY and NETWORK_THEN_CACHE to the network queue.
         */
        NETWORK_ONLY, CACHE_ONLY, NETWORK_THEN_CACHE, CACHE_THEN_NETROWK, CACHE_FAIL_THEN_NETWORK
    }

    /**
     * http 方法，DEFAULT 时有 post 参数则 POST，否则 GET
     */
    public enum HttpRequestMethod {
        GET, POST, DEFAULT
    }

    /**
     * Static, so every request shares the same two queues; both stay null until startQueues() runs
     * on the first add().
     */
    private static BlockingQueue<VolleyRequest<?>> sCacheQueue;
    private static BlockingQueue<VolleyRequest<?>> sNetworkQueue;

    /**
     * A request that never calls setRequestType goes straight to the network queue.
     */
    public RequestManner mRequestType = RequestManner.NETWORK_ONLY;
    public HttpRequestMethod mHttpRequestMethod = HttpRequestMethod.DEFAULT;
    public Map<String, String> mHeadMap = new HashMap<String, String>();
    public int mTimeOut = 10000;
    /**
     * Cache and network each keep their own hull, so one side's error code and message never
     * overwrite the other's.
     */
    public DataHull mCacheDataHull = new DataHull();
    public DataHull mNetworkDataHull = new DataHull();

    private String mUrl;
    private LetvBaseParser<T, ?> mParser;
    private OnEntryResponse<T> mCallback;
    /**
     * Defaults to the process-wide in-memory VolleyDbCache keyed by URL; setCache can swap in
     * another store, such as VolleyDiskCache.
     */
    private VolleyCache<?> mVolleyCache = new VolleyDbCache();
    private Map<String, String> mPostParams;
    private T mCacheEntry;
    private T mNetworkEntry;
    private boolean mCanceled;
    /**
     * Set through setErrorReport, then consumed and cleared by deliverErrorReport.
     */
    private String mErrorReport;

    public VolleyRequest<T> setRequestType(RequestManner requestType) {
        mRequestType = requestType;
        return this;
    }

    public VolleyRequest<T> setUrl(String url) {
        mUrl = url;
        return this;
    }

    public VolleyRequest<T> setParser(LetvBaseParser<T, ?> parser) {
        mParser = parser;
        return this;
    }

    public VolleyRequest<T> setCallback(OnEntryResponse<T> callback) {
        mCallback = callback;
        return this;
    }

    public VolleyRequest<T> setCache(VolleyCache<?> cache) {
        mVolleyCache = cache;
        return this;
    }

    public VolleyRequest<T> addPostParams(Map<String, String> params) {
        mPostParams = params;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public VolleyCache<?> getVolleyCache() {
        return mVolleyCache;
    }

    /**
     * Returns null when no parser is set, and the base parser also returns null unless a subclass
     * overrides getMarkId.
     */
    public String getMarkId() {
        return mParser == null ? null : mParser.getMarkId();
    }

    /**
     * parse() dereferences mParser with no null check, so a request must pass this check before it
     * is parsed.
     */
    public boolean isValidateSuccess() {
        return !TextUtils.isEmpty(mUrl) && mParser != null;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void cancel() {
        mCanceled = true;
    }

    /**
     * Clears the callback, so any deliver call made after this is silently dropped.
     */
    public void finish() {
        mCallback = null;
    }

    /**
     * Form-encodes mPostParams to match the urlencoded content type returned below.
     */
    public byte[] getPostBody() {
        return ParameterBuilder.getByteArrayParams(mPostParams);
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public T getCacheEntry() {
        return mCacheEntry;
    }

    /**
     * The cast is not checked at run time, so an entry of the wrong type only fails later, where
     * it is read as T.
     */
    @SuppressWarnings("unchecked")
    public void setCacheEntry(LetvBaseBean entry) {
        mCacheEntry = (T) entry;
    }

    /**
     * Resets only the cache hull's errMsg; its message and sourceData keep their earlier values.
     */
    public void setCacheSuccess() {
        mCacheDataHull.errMsg = 0;
    }

    T getNetworkEntry() {
        return mNetworkEntry;
    }

    /**
     * 解析响应数据，结果放到对应来源的实体和 DataHull
     */
    public void parse(VolleyResponse response, VolleyResponse.ResponseSupplier supplier) throws Exception {
        // Any supplier other than NETWORK, including null, writes to the cache side.
        DataHull hull = supplier == VolleyResponse.ResponseSupplier.NETWORK ? mNetworkDataHull : mCacheDataHull;
        String data = response.data == null ? null : new String(response.data, "UTF-8");
        T entry = null;
        // The finally block records the error code, message and raw bytes even when parsing
        // throws. The exception still propagates, and the entry fields below are then left
        // unchanged. Example: a reply with status 0 makes canParse fail, so entry is null, but
        // hull.errMsg still receives the server's errorCode.
        try {
            entry = mParser.initialParse(data);
        } finally {
            hull.errMsg = mParser.getErrCode();
            hull.message = mParser.getMessage();
            hull.sourceData = response.data;
        }
        // Runs only after a parse that did not throw, so a failed parse keeps the previous entry
        // for that side.
        if (supplier == VolleyResponse.ResponseSupplier.NETWORK) {
            mNetworkEntry = entry;
        } else {
            mCacheEntry = entry;
        }
    }

    public void deliverNetworkResponse(VolleyResponse.NetworkResponseState state) {
        if (mCallback != null) {
            // The network entry is passed whatever the state, so on a failure state it may be null
            // or an older value.
            mCallback.onNetworkResponse(this, mNetworkEntry, mNetworkDataHull, state);
        }
    }

    public void deliverCacheResponse(VolleyResponse.CacheResponseState state) {
        if (mCallback != null) {
            // The cache entry reaches the callback only on SUCCESS; ERROR and IGNORE hand over
            // null.
            mCallback.onCacheResponse(this, state == VolleyResponse.CacheResponseState.SUCCESS ? mCacheEntry : null,
                    mCacheDataHull, state);
        }
    }

    void setErrorReport(String errorReport) {
        mErrorReport = errorReport;
    }

    public boolean shouldPostErrorReport() {
        return !TextUtils.isEmpty(mErrorReport);
    }

    public void deliverErrorReport() {
        if (mCallback != null) {
            mCallback.onErrorReport(this, mErrorReport);
        }
        // The report is cleared even when there is no callback, so shouldPostErrorReport() turns
        // false until another report is set.
        mErrorReport = null;
    }

    /**
     * 加入请求队列：先走缓存的请求进缓存线程，其余进网络线程
     */
    public void add() {
        // Must run first, because the static queues are null until it has run once.
        startQueues();
        if (mRequestType == RequestManner.CACHE_ONLY || mRequestType == RequestManner.CACHE_THEN_NETROWK
                || mRequestType == RequestManner.CACHE_FAIL_THEN_NETWORK) {
            sCacheQueue.add(this);
        } else {
            sNetworkQueue.add(this);
        }
    }

    /**
     * Synchronized and static, so two threads making their first add() at the same time still
     * create just one pair of queues and dispatcher threads. A non-null sNetworkQueue marks that
     * setup is done.
     */
    private static synchronized void startQueues() {
        if (sNetworkQueue != null) {
            return;
        }
        sCacheQueue = new LinkedBlockingQueue<VolleyRequest<?>>();
        sNetworkQueue = new LinkedBlockingQueue<VolleyRequest<?>>();
        // Both dispatchers receive both queues and the same delivery, which is bound to the main
        // looper.
        ResponseDelivery delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
        HttpStack stack = new HttpClientStack(new DefaultHttpClient());
        new CacheDispatcher(sCacheQueue, sNetworkQueue, delivery).start();
        new NetworkDispatcher(sNetworkQueue, sCacheQueue, stack, delivery).start();
    }
}
