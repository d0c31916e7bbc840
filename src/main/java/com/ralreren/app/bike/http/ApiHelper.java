/*
 * Sends bicycle control and query requests through a Volley request queue, and every request
 * carries the current token header. The queue and the ListenerClient wrapping it are created
 * lazily on first use and then shared. Responses go to ResponseListener objects, which also supply
 * the type Gson parses the body into. Lock, alert, position and light commands are form POSTs
 * built by form, while lastPosition and ridelog/month are GETs with encoded query parameters.
 * setBicyUser adds its own StringRequest to the same queue.
 */
package com.ralreren.app.bike.http;

import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.ralreren.app.bike.bean.BicyUser;
import com.ralreren.app.bike.bean.PositionAndAlarm;
import com.ralreren.app.bike.bean.RideLogMonth;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.teldalio.common.http.Converter;
import io.teldalio.common.http.ListenerClient;
import io.teldalio.common.http.VolleyListenerClient;

/**
 * 服务器请求（旧版，Volley）。与 HttpHelper 用同一个服务器和接口。
 */
public class ApiHelper {

    private static RequestQueue sQueue;
    private static ListenerClient sClient;

    private static synchronized RequestQueue queue() {
        if (sQueue == null) {
            // NoCache stores no responses and HurlStack sends requests over HttpURLConnection.
            // start() launches the queue's dispatcher threads, without which added requests would
            // never run.
            sQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            sQueue.start();
        }
        return sQueue;
    }

    private static synchronized ListenerClient client() {
        if (sClient == null) {
            // Each response body is parsed with the shared Gson into the Type that the listener
            // reports.
            sClient = new VolleyListenerClient(queue(), new Converter() {
                @Override
                public <T> T convertToObject(String content, Type type) {
                    return GsonHolder.getGson().fromJson(content, type);
                }
            });
        }
        return sClient;
    }

    private static Map<String, String> headers() {
        // The token is read on every call, so a request made after a token change carries the new
        // value. The returned map is immutable and is only read.
        return Collections.singletonMap(TokenInterceptor.HEADER_TOKEN, TokenInterceptor.getToken());
    }

    /**
     * on is sent as the text "true" or "false". The returned HashMap is mutable, so
     * getBicycleLight can add its index.
     */
    private static Map<String, String> form(String bicycleId, boolean on) {
        Map<String, String> form = new HashMap<String, String>();
        form.put("bicycleId", bicycleId);
        form.put("on", String.valueOf(on));
        return form;
    }

    private static <T> void post(String path, Map<String, String> form, ResponseListener<T> listener) {
        // The URL is BASE_URL with path appended as is, so "bicycle/lock" gets no separator added
        // here.
        client().post(RetrofitHelperForBiu.BASE_URL + path, headers(), form, listener.getType(), listener);
    }

    public static void getBicycleLock(String bicycleId, boolean on, ResponseListener<Object> listener) {
        post("bicycle/lock", form(bicycleId, on), listener);
    }

    public static void getBicycleAlert(String bicycleId, boolean on, ResponseListener<Object> listener) {
        post("bicycle/alert", form(bicycleId, on), listener);
    }

    public static void requestBicyclePosition(String bicycleId, boolean on, ResponseListener<Object> listener) {
        post("bicycle/position", form(bicycleId, on), listener);
    }

    /**
     * index 为第几个灯。
     */
    public static void getBicycleLight(String bicycleId, int index, boolean on, ResponseListener<Object> listener) {
        Map<String, String> form = form(bicycleId, on);
        // index is added after bicycleId and on; for example, index 2 with on true sends
        // bicycleId, on=true and index=2.
        form.put("index", String.valueOf(index));
        post("bicycle/light", form, listener);
    }

    public static void getLastPosition(String imei, ResponseListener<PositionAndAlarm> listener) {
        // Uri.Builder percent-encodes the imei value when it adds it as a query parameter.
        String url = Uri.parse(RetrofitHelperForBiu.BASE_URL + "bicycle/lastPosition").buildUpon()
                .appendQueryParameter("imei", imei).build().toString();
        client().get(url, headers(), listener.getType(), listener);
    }

    public static void requestRideLogMonth(String bicycleId, long startTime, long endTime, int pageSize,
                                           ResponseListener<List<RideLogMonth>> listener) {
        // Times and pageSize are sent as decimal strings, so pageSize 20 becomes pageSize=20 in
        // the query.
        String url = Uri.parse(RetrofitHelperForBiu.BASE_URL + "ridelog/month").buildUpon()
                .appendQueryParameter("bicycleId", bicycleId)
                .appendQueryParameter("startTime", String.valueOf(startTime))
                .appendQueryParameter("endTime", String.valueOf(endTime))
                .appendQueryParameter("pageSize", String.valueOf(pageSize)).build().toString();
        client().get(url, headers(), listener.getType(), listener);
    }

    /**
     * 上传用户身体信息，listener 收到服务器返回的原文。
     */
    public static void setBicyUser(BicyUser bicyUser, String userId,
                                   com.android.volley.Response.Listener<String> listener,
                                   com.android.volley.Response.ErrorListener errorListener) {
        // userId is put into the map returned by getMaps, and the map is final so the anonymous
        // request can hand it back from getParams.
        final Map<String, String> form = bicyUser.getMaps();
        form.put("userId", userId);
        queue().add(new StringRequest(com.android.volley.Request.Method.POST,
                RetrofitHelperForBiu.BASE_URL + "user/update", listener, errorListener) {
            // Volley asks for headers when it performs the request, so the token is read then
            // rather than when setBicyUser is called.
            @Override
            public Map<String, String> getHeaders() {
                return headers();
            }

            @Override
            protected Map<String, String> getParams() {
                return form;
            }
        });
    }
}
