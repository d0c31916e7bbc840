/*
 * Wraps each HttpService call in a static method. Each method fetches the service from
 * RetrofitHelperForBiu and builds the call. Most enqueue it with an HttpCallback, and
 * uploadRideLog runs it on the calling thread. HttpCallback's type argument decides how the
 * response's data field is parsed, so each method fixes the data type for its endpoint. Some
 * methods return the Call so callers can cancel it, after which HttpCallback skips its callbacks.
 * The two weather methods use plain Retrofit Callbacks with typed results and bypass the meta/data
 * unwrapping.
 */
package com.ralreren.app.bike.http;

import android.location.Location;

import com.ralreren.app.bike.bean.AccuLocation;
import com.ralreren.app.bike.bean.AccuWeather;
import com.ralreren.app.bike.bean.BicyUser;
import com.ralreren.app.bike.bean.Bike;
import com.ralreren.app.bike.bean.BindPhoneResponse;
import com.ralreren.app.bike.bean.BiuActivity;
import com.ralreren.app.bike.bean.BiuActivityDetail;
import com.ralreren.app.bike.bean.BiuOrder;
import com.ralreren.app.bike.bean.CareerSummary;
import com.ralreren.app.bike.bean.City;
import com.ralreren.app.bike.bean.Device;
import com.ralreren.app.bike.bean.Meta;
import com.ralreren.app.bike.bean.MyBiuOrder;
import com.ralreren.app.bike.bean.MyBiuOrderDetail;
import com.ralreren.app.bike.bean.MyRoadBook;
import com.ralreren.app.bike.bean.OrderInfo;
import com.ralreren.app.bike.bean.PositionAndAlarm;
import com.ralreren.app.bike.bean.Response;
import com.ralreren.app.bike.bean.RideLogMonth;
import com.ralreren.app.bike.bean.RoadDetail;
import com.ralreren.app.bike.bean.Station;
import com.ralreren.app.bike.bean.StationDetail;
import com.ralreren.app.bike.bean.TradeInfo;
import com.ralreren.app.bike.bean.UnBind;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * 服务器请求。异步请求的回调 HttpCallback 在主线程调用。
 */
public class HttpHelper {

    private static HttpService service() {
        // Looked up on each call, so this class keeps no HttpService reference of its own.
        return RetrofitHelperForBiu.getInstance().getHttpService();
    }

    /**
     * Returns the same call so the methods that expose it let callers cancel; T only ties the
     * callback to its data type.
     */
    private static <T> Call<ResponseBody> enqueue(Call<ResponseBody> call, HttpCallback<T> callback) {
        call.enqueue(callback);
        return call;
    }

    // 用户

    public static void bindPhone(String phoneType, String xgToken, HttpCallback<BindPhoneResponse> callback) {
        enqueue(service().bindPhone(phoneType, xgToken), callback);
    }

    /**
     * 成功时返回 "success"。
     */
    public static void setBicyUser(Map<String, String> maps, HttpCallback<String> callback) {
        // The map is sent as given; the BicyUser overload below builds it with getMaps.
        enqueue(service().setBicyUser(maps), callback);
    }

    public static void setBicyUser(BicyUser bicyUser, HttpCallback<String> callback) {
        // Converts the user to its field map and delegates, so both overloads hit the same
        // endpoint.
        setBicyUser(bicyUser.getMaps(), callback);
    }

    /**
     * 上传头像图片文件（表单字段 "file"），成功时返回头像地址。
     */
    public static void uploadHeadImage(File file, HttpCallback<String> callback) {
        // The content type is fixed as image/png and the part's filename is file.getName(). OkHttp
        // reads the file when it writes the request body, not here.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/png"), file));
        enqueue(service().uploadHeadImage(part), callback);
    }

    public static void getCareerSummary(HttpCallback<CareerSummary> callback) {
        enqueue(service().getCareerSummary(), callback);
    }

    // 设备

    public static void getDevices(HttpCallback<List<Device>> callback) {
        enqueue(service().getDevices(), callback);
    }

    public static void bindDevice(Map<String, String> maps, HttpCallback<String> callback) {
        enqueue(service().bindDevice(maps), callback);
    }

    public static void unbindDevice(UnBind unBind, HttpCallback<Object> callback) {
        enqueue(service().unbindDevice(unBind), callback);
    }

    public static void getBicycleStatus(String bicycleId, HttpCallback<Bike> callback) {
        enqueue(service().getBicycleStatus(bicycleId), callback);
    }

    public static void getBicycleLock(String bicycleId, boolean on, HttpCallback<Object> callback) {
        // The data is parsed as Object, so Gson yields its generic maps, lists, strings, numbers
        // or booleans for whatever JSON comes back.
        enqueue(service().getBicycleLock(bicycleId, on), callback);
    }

    public static void getBicycleAlert(String bicycleId, boolean on, HttpCallback<Object> callback) {
        enqueue(service().getBicycleAlert(bicycleId, on), callback);
    }

    public static void requestBicyclePosition(String bicycleId, boolean on, HttpCallback<Object> callback) {
        enqueue(service().requestBicyclePosition(bicycleId, on), callback);
    }

    public static void getLastPosition(String imei, HttpCallback<PositionAndAlarm> callback) {
        enqueue(service().getLastPosition(imei), callback);
    }

    public static void notifyPowerUpload(String imei, HttpCallback<String> callback) {
        enqueue(service().notifyPowerUpload(imei), callback);
    }

    // 骑行日志

    /**
     * 同步上传（不要在主线程调用），返回新骑行日志的 id，失败时返回 ""。
     */
    public static String uploadRideLog(Map<String, String> maps) {
        try {
            // execute() blocks until the response arrives. Any exception, from the network or from
            // parsing, is caught below and ends in "".
            retrofit2.Response<ResponseBody> response = service().uploadRideLog(maps).execute();
            // Error bodies are parsed as well, but anything other than meta code CODE_OK with
            // non-null data falls through to "".
            Response<String> result = HttpCallback.parse(
                    response.isSuccessful() ? response.body() : response.errorBody(), String.class);
            if (result != null && result.getMeta() != null && result.getMeta().getCode() == Meta.CODE_OK
                    && result.getData() != null) {
                // For example, meta CODE_OK with data "abc" returns "abc", while the same meta
                // with data null returns "".
                return result.getData();
            }
        } catch (Exception e) {
            // 网络错误或返回无法解析
        }
        return "";
    }

    /**
     * callback 的类型为 HttpCallback&lt;RideLog&gt;。
     */
    public static <T> Call<ResponseBody> requestRideLog(String logId, HttpCallback<T> callback) {
        // T is left open so the caller's callback sets the data type, and the returned Call can be
        // canceled.
        return enqueue(service().requestRideLog(logId), callback);
    }

    public static void requestRideLogMonth(String bicycleId, long startTime, long endTime, int pageSize,
                                           HttpCallback<List<RideLogMonth>> callback) {
        // Unlike requestRideLogMonthNew, this does not return its Call, so it cannot be canceled.
        enqueue(service().requestRideLogMonth(bicycleId, startTime, endTime, pageSize), callback);
    }

    /**
     * 当前用户所有设备的骑行日志，按月分组；deviceType 为 0 时不区分设备。
     */
    public static Call<ResponseBody> requestRideLogMonthNew(long startTime, long endTime, int pageSize, int deviceType,
                                                            HttpCallback<List<RideLogMonth>> callback) {
        // Returns the Call so the request can be canceled; a canceled call gets no callbacks.
        return enqueue(service().requestRideLogMonthNew(startTime, endTime, pageSize, deviceType), callback);
    }

    /**
     * ids 为用 "&amp;" 连接的骑行日志 id，成功时返回 "200"。
     */
    public static Call<ResponseBody> deleteRidelog(String ids, HttpCallback<String> callback) {
        // All ids travel as a single string, and the returned Call can be canceled like the one
        // above.
        return enqueue(service().deleteRidelog(ids), callback);
    }

    // 路书，添加和删除成功时返回 "200"

    public static void addRoadBook(String roadBookId, HttpCallback<String> callback) {
        enqueue(service().addRoadBook(roadBookId), callback);
    }

    public static void deleteRoadBook(String roadBookId, HttpCallback<String> callback) {
        enqueue(service().deleteRoadBook(roadBookId), callback);
    }

    public static void getMyRoadBookList(HttpCallback<List<MyRoadBook>> callback) {
        enqueue(service().getMyRoadBookList(), callback);
    }

    public static void getRoadDetail(String roadBookId, HttpCallback<RoadDetail> callback) {
        enqueue(service().getRoadDetail(roadBookId), callback);
    }

    // 租车站点

    public static void getStationCity(HttpCallback<List<City>> callback) {
        enqueue(service().getStationCity(), callback);
    }

    /**
     * location 为空时不按距离排序。
     */
    public static void getStationList(String cityId, int rows, int page, Location location,
                                      HttpCallback<Station> callback) {
        // lat and lan are set together: both come from location, or both are null when location is
        // null.
        Double lat = location != null ? location.getLatitude() : null;
        Double lan = location != null ? location.getLongitude() : null;
        enqueue(service().getStationList(cityId, rows, page, lat, lan), callback);
    }

    public static void getStationDetail(String cityId, String stationId, HttpCallback<StationDetail> callback) {
        enqueue(service().getStationDetail(cityId, stationId), callback);
    }

    // Biu 活动和订单

    public static void getBiuCity(HttpCallback<List<City>> callback) {
        enqueue(service().getBiuCity(), callback);
    }

    public static void getBiuActvity(String cityId, int rows, int page, HttpCallback<BiuActivity> callback) {
        enqueue(service().getBiuActvity(cityId, rows, page), callback);
    }

    public static void getBiuActivityDetail(String cityId, String actId, HttpCallback<BiuActivityDetail> callback) {
        enqueue(service().getBiuActivityDetail(cityId, actId), callback);
    }

    public static void confirmOrder(OrderInfo orderInfo, HttpCallback<BiuOrder> callback) {
        enqueue(service().confirmOrder(orderInfo), callback);
    }

    public static void payOrder(String biuOrderId, HttpCallback<TradeInfo> callback) {
        enqueue(service().payOrder(biuOrderId), callback);
    }

    public static void getMyBiuOrder(HttpCallback<List<MyBiuOrder>> callback) {
        enqueue(service().getMyBiuOrder(), callback);
    }

    public static void getMyBiuOrderDetail(String orderId, HttpCallback<MyBiuOrderDetail> callback) {
        enqueue(service().getMyBiuOrderDetail(orderId), callback);
    }

    // 天气

    /**
     * latLon 为 "纬度,经度"。
     */
    public static void requestLocation(String latLon, Callback<AccuLocation> callback) {
        // The plain Callback receives the response already typed as AccuLocation, without
        // HttpCallback's meta check or cancel filtering.
        service().requestLocation(latLon).enqueue(callback);
    }

    public static void requestWeather(String key, Callback<List<AccuWeather>> callback) {
        // As in requestLocation, the List<AccuWeather> result reaches the Callback directly.
        service().requestWeather(key).enqueue(callback);
    }
}
