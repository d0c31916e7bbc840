/*
 * Refreshes the bound bike's data for the app: the bike's status and then the rider's totals are
 * fetched from the server in turn and copied into AppData. A local stop_refresh broadcast marks
 * the end of that chain. It also asks the server to have each listed device report its power, with
 * one request per device, and unbinds the current bike, clearing its stored id on success.
 */
package com.ralreren.app.bike.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralreren.app.bike.bean.Bike;
import com.ralreren.app.bike.bean.CareerSummary;
import com.ralreren.app.bike.bean.UnBind;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.DeviceData;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;

import java.util.List;

/**
 * 车辆信息: 从服务器取回绑定的车的状态（电量、锁、防盗）和骑行总计，存入 AppData，
 * 取完后发本地广播 stop_refresh；通知车辆上报电量；解绑当前的车。
 */
public class InformationUtil {

    /**
     * Action of the local broadcast sent when a refresh ends, whether or not there was a bike to
     * query.
     */
    public static final String STOP_REFRESH = "stop_refresh";

    public static void getBicycleInformation() {
        String bicycleId = AppData.getBicycleId();
        // With no bound bike, or an id cleared to "" by unBind, nothing is requested, but
        // stop_refresh is still sent, as at the end of a full refresh.
        if (TextUtils.isEmpty(bicycleId)) {
            stopRefresh();
            return;
        }
        HttpHelper.getBicycleStatus(bicycleId, new HttpCallback<Bike>() {
            @Override
            protected void onSuccess(Bike data) {
                if (data != null && data.getStatus() != null) {
                    AppData.setPower(data.getStatus().getPower());
                    // locked and alarming are Boolean objects, and Boolean.TRUE.equals turns null
                    // into false rather than failing on unboxing.
                    AppData.setLock(Boolean.TRUE.equals(data.getStatus().getLocked()));
                    AppData.setAlert(Boolean.TRUE.equals(data.getStatus().getAlarming()));
                }
            }

            @Override
            protected void onFinish() {
                // The totals are requested only from the status callback's onFinish, so the two
                // requests run one after the other, and stop_refresh waits for the second.
                HttpHelper.getCareerSummary(new HttpCallback<CareerSummary>() {
                    @Override
                    protected void onSuccess(CareerSummary data) {
                        if (data != null && data.getBikeSummary() != null) {
                            CareerSummary.BikeSummary bike = data.getBikeSummary();
                            // Mileage and average speed are narrowed to float for AppData.
                            AppData.setMileage((float) bike.getMileage());
                            AppData.setDuration(bike.getDuration());
                            AppData.setAvgSpeed((float) bike.getAvgSpeed());
                            AppData.setCalorie(bike.getCalorie());
                        }
                    }

                    @Override
                    protected void onFinish() {
                        stopRefresh();
                    }
                });
            }
        });
    }

    private static void stopRefresh() {
        LocalBroadcastManager.getInstance(UIUtils.getContext()).sendBroadcast(new Intent(STOP_REFRESH));
    }

    /** 请服务器让每辆车上报电量。 */
    public static void notifyPowerUpload(List<DeviceData> bicycles) {
        for (DeviceData bicycle : bicycles) {
            HttpHelper.notifyPowerUpload(bicycle.getImei(), new HttpCallback<String>() {
                @Override
                protected void onSuccess(String data) {
                }
            });
        }
    }

    /** 解绑当前的车；成功后清除本地的车辆 id。 */
    public static void unBind(final Activity activity) {
        UnBind unBind = new UnBind();
        unBind.setBikeId(AppData.getBicycleId());
        unBind.setMac("");
        unBind.setDeviceType(1);
        HttpHelper.unbindDevice(unBind, new HttpCallback<Object>() {
            @Override
            protected void onSuccess(Object data) {
                // An empty id makes getBicycleInformation skip the requests from then on.
                AppData.setBicycleId("");
            }

            @Override
            protected void onErrorResponse(com.ralreren.app.bike.bean.Meta meta) {
                ToastUtil.show(activity, meta.getError_message());
            }
        });
    }
}
