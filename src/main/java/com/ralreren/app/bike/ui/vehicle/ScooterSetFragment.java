/*
 * Settings screen for one scooter, identified by the MAC address passed in the arguments. When the
 * view is created it registers a BLE callback and then reads register 0x03. The callback stores
 * the result in mName and posts UPDATE_NAME to a handler, which sets the label. Taps open the
 * rename screen, the password screen or go back. Unbind runs only after a network check and a
 * confirm dialog, then sends an HTTP unbind request. On success it deletes the local record, posts
 * an event, returns to HomeFragment and drops the BLE connection.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ble.ble.BleCallBack;
import com.ble.ble.BleService;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.base.BaseFragment;
import com.ralreren.app.bike.bean.UnBind;
import com.ralreren.app.bike.bluetooth.BleManager;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.DeviceData;
import com.ralreren.app.bike.event.CloseNavEvent;
import com.ralreren.app.bike.event.BoundVehiclesChangedEvent;
import com.ralreren.app.bike.event.UnbindEvent;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.ui.HomeFragment;
import com.ralreren.app.bike.utils.DialogUtils;
import com.ralreren.app.bike.utils.NetWorkUtil;
import com.ralreren.app.bike.utils.UIUtils;

import java.lang.ref.WeakReference;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;

public class ScooterSetFragment extends BaseFragment {

    private static final String TAG = "ScooterSetFragment";
    /**
     * The only message code the handler acts on.
     */
    private static final int UPDATE_NAME = 1101;

    /**
     * A Handler built with no looper argument runs on the thread that creates the fragment. Its
     * WeakReference keeps queued messages from holding the fragment alive.
     */
    private final MyHandler mHandler = new MyHandler(this);

    @BindView(R.id.set_name_tv)
    TextView mNameView;

    private BleService mBleService;

    private String mMac;
    /**
     * Null until the first register read arrives. It is passed as-is to the rename screen.
     */
    private String mName;

    private final BleCallBack mCallBack = new BleCallBack() {

        @Override
        public void onRegRead(String mac, String data, int index, int status) {
            // Ignores reads from other devices and other registers. The label is not set here; the
            // value goes through mHandler so the view is changed on the handler's thread.
            if (mac.equals(mMac) && index == 0x03) {
                mName = data;
                Message message = Message.obtain();
                message.what = UPDATE_NAME;
                mHandler.sendMessage(message);
            }
        }

    };

    /**
     * The MAC is put in the arguments bundle, which survives fragment recreation, and
     * onViewCreated reads it back.
     */
    public static ScooterSetFragment newInstance(String mac) {
        Bundle args = new Bundle();
        args.putString("mac", mac);
        ScooterSetFragment fragment = new ScooterSetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_scooter_setting;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        mMac = getArguments().getString("mac");
        Log.d(TAG, "onViewCreated: " + mMac);
        mBleService = BleManager.fromApplication().getBleService();
        // The callback is registered before the read is sent so the reply cannot arrive unheard.
        mBleService.addBleCallBack(mCallBack);
        mBleService.readReg(mMac, 0x03);
    }

    @Override
    public void onDestroyView() {
        // Removes the callback so the service stops calling into a fragment whose view is gone.
        mBleService.removeBleCallBack(mCallBack);
        super.onDestroyView();
    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    public boolean onBackPressedSupport() {
        pop();
        return true;
    }

    @OnClick({R.id.setting_back_btn, R.id.set_name_tv, R.id.set_pass_tv, R.id.set_unbind_btn})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.setting_back_btn:
                pop();
                break;
            case R.id.set_name_tv:
                // Request code 210 is the one onFragmentResult checks for.
                startForResult(ScooterNameFragment.newInstance(mMac, mName), 210);
                break;
            case R.id.set_pass_tv:
                start(ScooterPassFragment.newInstance(mMac));
                break;
            case R.id.set_unbind_btn:
                // Without a connection the tap does nothing and shows no message.
                if(NetWorkUtil.isConnected(UIUtils.getContext())) {
                    toUnbind();
                }
                break;
            default:
                break;
        }
    }

    private void toUnbind() {
        DialogUtils.showConfirmDialog(getActivity(), getString(R.string.bike_unbind_tip), new DialogUtils.DialogConfirmInter() {
            @Override
            public void onOk() {
                if (AppData.getNavi()) {
                    EventBus.getDefault().post(new CloseNavEvent());    // need close navi activity when vehicle unbind
                    AppData.setNavi(false);
                }
                // The loading UI opened here is closed in onFinish, whether the request succeeds
                // or fails.
                showLoadUI();
                UnBind unBind = new UnBind();
                unBind.setBikeId("");
                unBind.setMac(mMac);
                unBind.setDeviceType(2);
                HttpHelper.unbindDevice(unBind, new HttpCallback<Object>() {
                    @Override
                    protected void onSuccess(Object data) {
                        //remove unbind vehicle from local
                        DeviceData.deleteByMac(mMac);

                        // UnbindEvent if other devices remain, BoundVehiclesChangedEvent if this was the last one.
                        if (DeviceData.getAll().size() > 0) {
                            EventBus.getDefault().post(new UnbindEvent());
                        } else {
                            EventBus.getDefault().post(new BoundVehiclesChangedEvent());
                        }


                        // Pops this screen, then starts the HomeFragment already in the stack. The
                        // BLE disconnect and GATT close come last, after the server has accepted
                        // the unbind.
                        pop();
                        HomeFragment mine = findFragment(HomeFragment.class);
                        start(mine, 2);
                        BleManager.fromApplication().getBleService().disconnect(mMac);
                        BleManager.fromApplication().getBleService().closeBluetoothGatt(mMac);
                    }

                    @Override
                    protected void onFinish() {
                        closeLoadUI();
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        Log.d(TAG, "onFragmentResult: ");
        // Only a result of 200 on request 210 triggers a re-read. The new name reaches the label
        // through the same callback and handler path as the first read.
        if (requestCode == 210 && resultCode == 200) {
            Log.d(TAG, "onFragmentResult: ");
            mBleService.readReg(mMac, 0x03);
        }
    }

    private static class MyHandler extends Handler {
        private final WeakReference<ScooterSetFragment> mFragment;

        public MyHandler(ScooterSetFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The fragment may already have been collected, so the null check below covers that as
            // well as an empty name.
            ScooterSetFragment fragment = mFragment.get();
            switch (msg.what) {
                case UPDATE_NAME:   //keep the shown name when the read name is empty
                    if (fragment != null && !TextUtils.isEmpty(fragment.mName)) {
                        fragment.mNameView.setText(fragment.mName);
                    }
                    break;
                default:
                    break;
            }
            // The base Handler's handleMessage does nothing, so this call changes no behaviour.
            super.handleMessage(msg);
        }
    }

}
