/*
 * Implements all three OnEntryResponse callbacks with empty bodies. A subclass overrides only the
 * callbacks it needs, and the rest silently ignore their event.
 */
package com.letv.loginsdk.network.volley.toolbox;

import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.listener.OnEntryResponse;

/**
 * OnEntryResponse 的空实现，按需覆盖 onCacheResponse/onNetworkResponse/onErrorReport 即可。
 */

public class SimpleResponse<T extends LetvBaseBean> implements OnEntryResponse<T> {

	@Override
	public void onNetworkResponse(VolleyRequest<T> request, T response, DataHull dh,
			VolleyResponse.NetworkResponseState state) {
	}

	@Override
	public void onCacheResponse(VolleyRequest<T> request, T response, DataHull dh,
			VolleyResponse.CacheResponseState state) {
	}

	/**
	 * The error text is dropped unless a subclass overrides this method.
	 */
	@Override
	public void onErrorReport(VolleyRequest<T> request, String error) {
	}
}
