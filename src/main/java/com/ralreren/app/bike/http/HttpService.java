/*
 * Declares the app's server endpoints as a Retrofit interface, grouped by user, device and
 * bicycle, ride log, road book, rental station, activity and order, and weather. Retrofit
 * generates the implementation. Each method returns a Call that has not been sent; the caller
 * executes or enqueues it. Most methods return the raw ResponseBody and leave the parsing to the
 * caller. The two weather methods return AccuLocation and List<AccuWeather>, so the Retrofit
 * instance that creates this interface needs a converter that can produce those types.
 */
package com.ralreren.app.bike.http;

import com.ralreren.app.bike.bean.AccuLocation;
import com.ralreren.app.bike.bean.AccuWeather;
import com.ralreren.app.bike.bean.OrderInfo;
import com.ralreren.app.bike.bean.UnBind;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 服务器接口。除天气外，返回体都是 {"meta": {...}, "data": ...}，由 HttpCallback 按它的类型解析 data。
 */
public interface HttpService {

    // 用户
    @FormUrlEncoded
    @POST("user/bindPhone")
    Call<ResponseBody> bindPhone(@Field("phoneType") String phoneType, @Field("xgToken") String xgToken);

    /**
     * Each map entry becomes one form field. Retrofit rejects a null key or a null value in the
     * map, so callers must drop empty entries before passing it.
     */
    @FormUrlEncoded
    @POST("user/update")
    Call<ResponseBody> setBicyUser(@FieldMap Map<String, String> maps);

    /**
     * The part carries its own form name, file name and content type, so the caller builds it
     * completely, for example with MultipartBody.Part.createFormData.
     */
    @Multipart
    @POST("user/head")
    Call<ResponseBody> uploadHeadImage(@Part MultipartBody.Part file);

    @GET("user/career")
    Call<ResponseBody> getCareerSummary();

    // 设备
    @GET("device/list")
    Call<ResponseBody> getDevices();

    @FormUrlEncoded
    @POST("device/bind")
    Call<ResponseBody> bindDevice(@FieldMap Map<String, String> maps);

    /**
     * This is not form-encoded: the Retrofit converter serialises the UnBind object as the request
     * body.
     */
    @POST("device/unbind")
    Call<ResponseBody> unbindDevice(@Body UnBind unBind);

    @GET("bicycle/status")
    Call<ResponseBody> getBicycleStatus(@Query("bicycleId") String bicycleId);

    /**
     * Retrofit sends a boolean field as the text "true" or "false". The alert and position calls
     * below use the same shape.
     */
    @FormUrlEncoded
    @POST("bicycle/lock")
    Call<ResponseBody> getBicycleLock(@Field("bicycleId") String bicycleId, @Field("on") boolean on);

    @FormUrlEncoded
    @POST("bicycle/alert")
    Call<ResponseBody> getBicycleAlert(@Field("bicycleId") String bicycleId, @Field("on") boolean on);

    @FormUrlEncoded
    @POST("bicycle/position")
    Call<ResponseBody> requestBicyclePosition(@Field("bicycleId") String bicycleId, @Field("on") boolean on);

    /**
     * Unlike the other bicycle calls, this one is keyed by imei instead of bicycleId.
     */
    @GET("bicycle/lastPosition")
    Call<ResponseBody> getLastPosition(@Query("imei") String imei);

    @FormUrlEncoded
    @POST("bicycle/power")
    Call<ResponseBody> notifyPowerUpload(@Field("imei") String imei);

    // 骑行日志
    @FormUrlEncoded
    @POST("ridelog/upload")
    Call<ResponseBody> uploadRideLog(@FieldMap Map<String, String> maps);

    @GET("ridelog/detail")
    Call<ResponseBody> requestRideLog(@Query("id") String logId);

    /**
     * startTime and endTime go out as plain long numbers; whatever unit the caller uses is passed
     * through unchanged.
     */
    @GET("ridelog/month")
    Call<ResponseBody> requestRideLogMonth(@Query("bicycleId") String bicycleId, @Query("startTime") long startTime,
                                           @Query("endTime") long endTime, @Query("pageSize") int pageSize);

    /**
     * Same path as requestRideLogMonth, but without bicycleId and with deviceType, so the server
     * sees a different set of query parameters.
     */
    @GET("ridelog/month")
    Call<ResponseBody> requestRideLogMonthNew(@Query("startTime") long startTime, @Query("endTime") long endTime,
                                              @Query("pageSize") int pageSize, @Query("deviceType") int deviceType);

    /**
     * ids is sent as one field exactly as given; Retrofit does no joining, so the caller builds
     * the combined string.
     */
    @FormUrlEncoded
    @POST("ridelog/delete")
    Call<ResponseBody> deleteRidelog(@Field("ids") String ids);

    // 路书
    @FormUrlEncoded
    @POST("roadbook/add")
    Call<ResponseBody> addRoadBook(@Field("id") String roadBookId);

    @FormUrlEncoded
    @POST("roadbook/delete")
    Call<ResponseBody> deleteRoadBook(@Field("id") String roadBookId);

    @GET("roadbook/my")
    Call<ResponseBody> getMyRoadBookList();

    @GET("roadbook/detail")
    Call<ResponseBody> getRoadDetail(@Query("id") String roadBookId);

    // 租车站点
    @GET("station/city")
    Call<ResponseBody> getStationCity();

    /**
     * Boxed Double is used so lat and lan can be null, and Retrofit leaves out a query parameter
     * whose value is null. The names "lat" and "lan" are sent as written.
     */
    @GET("station/list")
    Call<ResponseBody> getStationList(@Query("cityId") String cityId, @Query("rows") int rows, @Query("page") int page,
                                      @Query("lat") Double lat, @Query("lan") Double lan);

    @GET("station/detail")
    Call<ResponseBody> getStationDetail(@Query("cityId") String cityId, @Query("stationId") String stationId);

    // Biu 活动和订单
    @GET("activity/city")
    Call<ResponseBody> getBiuCity();

    @GET("activity/list")
    Call<ResponseBody> getBiuActvity(@Query("cityId") String cityId, @Query("rows") int rows, @Query("page") int page);

    @GET("activity/detail")
    Call<ResponseBody> getBiuActivityDetail(@Query("cityId") String cityId, @Query("actId") String actId);

    /**
     * The order goes as a converter-serialised body, like unbindDevice.
     */
    @POST("order/confirm")
    Call<ResponseBody> confirmOrder(@Body OrderInfo orderInfo);

    @FormUrlEncoded
    @POST("order/pay")
    Call<ResponseBody> payOrder(@Field("biuOrderId") String biuOrderId);

    @GET("order/my")
    Call<ResponseBody> getMyBiuOrder();

    @GET("order/detail")
    Call<ResponseBody> getMyBiuOrderDetail(@Query("orderId") String orderId);

    // 天气
    @GET("weather/location")
    Call<AccuLocation> requestLocation(@Query("q") String latLon);

    /**
     * key is substituted into the URL path and URL-encoded by Retrofit, because encoded defaults
     * to false.
     */
    @GET("weather/current/{key}")
    Call<List<AccuWeather>> requestWeather(@Path("key") String key);
}
