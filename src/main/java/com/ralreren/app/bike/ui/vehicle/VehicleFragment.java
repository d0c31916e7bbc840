/*
 * Tab container that puts either BindVehicleFragment or UnbindVehicleFragment into
 * vehicle_content, depending on whether any vehicle is known. refreshTab decides first from the
 * local DeviceData cache, then asks the server for the device list, rebuilds the cache and decides
 * again. A refresh runs when the view is created, when the fragment is shown again, on
 * BoundVehiclesChangedEvent and on an unbind push message carrying an IMEI. The EventBus
 * subscription lasts from onViewCreated to onDestroyView, while the push listener is added only
 * when onHiddenChanged reports the fragment shown and is removed when it is hidden or its view is
 * destroyed.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.base.BaseFragment;
import com.ralreren.app.bike.bean.Device;
import com.ralreren.app.bike.data.DeviceData;
import com.ralreren.app.bike.event.BoundVehiclesChangedEvent;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.push.PushMessageManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VehicleFragment extends BaseFragment implements PushMessageManager.OnPushMessageManagerListener{

    private static final String TAG = "VehicleFragment";
    private UnbindVehicleFragment mUnbindVehicleFragment;//未绑定
    private BindVehicleFragment mBindVehicleFragment;//已绑定

    public static VehicleFragment newInstance() {

        Bundle args = new Bundle();

        VehicleFragment fragment = new VehicleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_new_vehicle;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, since EventBus throws when the same subscriber
        // registers twice.
        EventBus.getDefault().register(this);
        refreshTab();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            PushMessageManager.getInstance().addListener(this);
            refreshTab();
        }else {
            PushMessageManager.getInstance().removeListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        PushMessageManager.getInstance().removeListener(this);
    }

    /**
     * Shows the cached state at once, then replaces it with the server result when that arrives.
     */
    private void refreshTab() {
        setData(DeviceData.getAll());
        HttpHelper.getDevices(new HttpCallback<List<Device>>() {
            @Override
            protected void onSuccess(List<Device> data) {
                // The local cache is cleared on every successful response; a null or empty list
                // leaves it empty and leaves the content unchanged until the next refresh. A reply
                // that comes after the fragment has gone only updates the cache.
                DeviceData.deleteAll();
                if (data != null && data.size() >0){
                    List<DeviceData> deviceDatas = new ArrayList<DeviceData>();
                    // Only type, IMEI and MAC are copied; the id is left null for the new cache
                    // entries.
                    for (Device d : data){
                        DeviceData device = new DeviceData();
                        device.setId(null);
                        device.setDeviceType(d.getDeviceType());
                        device.setImei(d.getImei());
                        device.setMac(d.getMac());
                        deviceDatas.add(device);
                    }
                    if (isAdded()) {
                        VehicleFragment.this.setData(deviceDatas);
                    }
                    DeviceData.addList(deviceDatas);
                }
            }
        });
    }

    /**
     * A non-empty list loads the bound view, and a null or empty one the unbound view; each call
     * puts in a new instance even when the same kind is already shown.
     */
    private void setData(List<DeviceData> devices) {
        if (devices !=null && devices.size() >0) {
            replaceLoadRootFragment(R.id.vehicle_content, BindVehicleFragment.newInstance(), false);
        } else {
            replaceLoadRootFragment(R.id.vehicle_content, UnbindVehicleFragment.newInstance(), false);
        }
    }



    /**
     * Posted after a successful bike scan in UnbindVehicleFragment.
     */
    @Subscribe
    public void onBindEvent(BoundVehiclesChangedEvent event) {
        Log.d(TAG, "onBindEvent: ");
        refreshTab();
    }

    /**
     * Lock, alarm and whistle messages need no action on this screen.
     */
    @Override
    public void onLockMessageReceived(boolean isLock) {

    }

    @Override
    public void OnAlarmMessageReceived(boolean isAlarming) {

    }

    @Override
    public void OnWhistleMessageReceived(boolean isWhistling) {

    }

    @Override
    public void OnUnbindMessageReceived(boolean unbind,String imei) {
        // A null or empty IMEI is ignored; otherwise the device is dropped from the cache first,
        // so the refresh's immediate cache read already reflects the unbind.
        if (!TextUtils.isEmpty(imei)) {
            DeviceData.deleteByImei(imei);
            refreshTab();
        }
    }

}
