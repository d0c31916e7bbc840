/*
 * Runs point-of-interest text searches through the AMap search SDK, unless the amap.restapi.url
 * system property is set. In that case it sends an HTTP place/text request to that base address.
 * searchPOIAsyn picks the path on each call. The HTTP path works on a new background thread, turns
 * the JSON reply into a paged PoiResult and posts it with a result code to the main looper.
 */
package com.ralreren.app.bike.ui.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.network.CyclingHttpClient;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 地点搜索：系统属性 amap.restapi.url 指向另一台地点服务（place/text）时向它搜索，
 * 否则由高德搜索SDK搜索（默认）。结果同样回到 OnPoiSearchListener（主线程）。
 */
public class PlaceSearch extends PoiSearch {
    /**
     * Kept because the HTTP path builds its request from the query itself.
     */
    private final Query query;
    private OnPoiSearchListener listener;

    public PlaceSearch(Context context, Query query) {
        super(context, query);
        this.query = query;
    }

    /**
     * The listener is stored as well, because the HTTP path delivers results itself rather than
     * through the SDK.
     */
    @Override
    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        super.setOnPoiSearchListener(listener);
        this.listener = listener;
    }

    @Override
    public void searchPOIAsyn() {
        final String base = System.getProperty("amap.restapi.url");
        if (base == null) {
            super.searchPOIAsyn();
            return;
        }
        new Thread() {
            @Override
            public void run() {
                PoiResult result = null;
                // 1000 is the code delivered when search returns without throwing. Any exception
                // gives the network-exception code with a null result. That covers a status other
                // than "1", a failed request and malformed JSON.
                int code = 1000;
                try {
                    result = search(base);
                } catch (Exception e) {
                    code = AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION;
                }
                final PoiResult poiResult = result;
                final int rCode = code;
                // Posting to the main looper makes onPoiSearched run on the UI thread, as on the
                // SDK path. The listener is read only at that moment, so a null listener drops the
                // result.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(poiResult, rCode);
                        }
                    }
                });
            }
        }.start();
    }

    private PoiResult search(String base) throws Exception {
        // The page number sent is one higher than the query's, so query page 0 is requested as
        // page=1.
        String url = base + "/v3/place/text?keywords=" + URLEncoder.encode(query.getQueryString(), "UTF-8")
                + "&city=" + URLEncoder.encode(query.getCity(), "UTF-8")
                + "&offset=" + query.getPageSize() + "&page=" + (query.getPageNum() + 1) + "&output=json";
        JSONObject json = new JSONObject(CyclingHttpClient.cyclingHttpGet(url));
        if (!"1".equals(json.getString("status"))) {
            throw new Exception(json.optString("info"));
        }
        JSONArray array = json.getJSONArray("pois");
        ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject poi = array.getJSONObject(i);
            // The location is split on the comma. Its second part becomes the first LatLonPoint
            // argument, which is the latitude, and its first part becomes the longitude.
            String[] location = poi.getString("location").split(",");
            pois.add(new PoiItem(poi.getString("id"), new LatLonPoint(Double.parseDouble(location[1]),
                    Double.parseDouble(location[0])), poi.getString("name"), poi.optString("address")));
        }
        // A missing count falls back to the number of items on this page.
        int count = json.optInt("count", pois.size());
        int pageSize = query.getPageSize();
        // The page count is a ceiling division: a count of 45 with page size 20 gives (45 + 19) /
        // 20 = 3 pages.
        return PoiResult.createPagedResult(query, null, null, null, pageSize,
                (count + pageSize - 1) / pageSize, pois);
    }
}
