/*
 * Lets the user rename a connected scooter over BLE. newInstance packs the device MAC and current
 * name into the arguments; onViewCreated prefills and focuses the name field, opens the keyboard
 * and registers a BLE callback, which onDestroyView removes again. Confirming sends the trimmed
 * name to the device while the link is up and shows a blocking progress dialog; a 1500 ms timer
 * dismisses it, and that dismissal shows the success toast and pops. If the link is down, either
 * reported by the callback or found by the state check on confirm, the screen pops and brings
 * HomeFragment forward.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ble.ble.BleCallBack;
import com.ble.ble.BleService;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.base.BaseFragment;
import com.ralreren.app.bike.bluetooth.BleManager;
import com.ralreren.app.bike.ui.HomeFragment;
import com.ralreren.app.bike.utils.ToastUtil;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class ScooterNameFragment extends BaseFragment {
    private static final String TAG = "ScooterNameFragment";
    @BindView(R.id.name_name_et)
    EditText mNameView;

    /**
     * Read from the arguments and passed to every BLE call on this screen.
     */
    private String mMac;
    private BleService mBleService;
    /**
     * Non-null from the moment the update dialog is shown until onDisconnected clears it.
     */
    private MaterialDialog mLoadingDialog;
    /**
     * Only onDisconnected is overridden, and the mac it receives is not compared with mMac, so any
     * reported disconnect closes this screen.
     */
    private final BleCallBack mCallBack = new BleCallBack() {
        @Override
        public void onDisconnected(String mac) {
            ToastUtil.showToast(getActivity(), R.string.scooter_diconnect);
            if (mLoadingDialog != null) {
                // The dismiss listener is removed first; otherwise dismissing here would also show
                // the success toast and pop a second time.
                mLoadingDialog.setOnDismissListener(null);
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
            pop();
            HomeFragment fragment = findFragment(HomeFragment.class);
            // launch mode: single task
            start(fragment, 2);
        }
    };

    /**
     * The "mac" and "name" keys written here are the ones onViewCreated reads back.
     */
    public static ScooterNameFragment newInstance(String mac, String name) {
        Bundle args = new Bundle();
        args.putString("mac", mac);
        args.putString("name", name);
        ScooterNameFragment fragment = new ScooterNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_scooter_name;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // getArguments is expected to be non-null, which holds when the fragment is made through
        // newInstance.
        mMac = arguments.getString("mac");
        String mName = arguments.getString("name");
        mNameView.setText(mName);
        mNameView.requestFocus();
        showSoftInput(mNameView);
        mBleService = BleManager.fromApplication().getBleService();
        // Registering here is paired with the removal in onDestroyView, so the callback lives
        // exactly as long as the view.
        mBleService.addBleCallBack(mCallBack);
    }

    @Override
    public void onDestroyView() {
        mBleService.removeBleCallBack(mCallBack);
        super.onDestroyView();
    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press; the on-screen back button reuses this method so
        // both paths hide the keyboard before popping.
        hideSoftInput();
        pop();
        return true;
    }

    @OnClick({R.id.name_back_btn, R.id.name_ok_tv})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.name_back_btn:
                onBackPressedSupport();
                break;
            case R.id.name_ok_tv:
                // The link state is checked at the moment of confirming, so a drop that the
                // callback has not yet reported still leads to the disconnect branch.
                int state = mBleService.getConnectionState(mMac);
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    String name = mNameView.getText().toString().trim();
                    // The text is trimmed first, so a name of only spaces counts as empty and gets
                    // the toast below instead of being sent.
                    if (!TextUtils.isEmpty(name)) {
                        mBleService.setSlaverName(mMac, name);
                        // Result code 200 with an empty bundle is set right after the name is
                        // sent, before the dialog appears.
                        setFramgentResult(200, new Bundle());
                        hideSoftInput();
                        // The dialog can't be cancelled by the user; it closes only through the
                        // timer below or through onDisconnected.
                        mLoadingDialog = new MaterialDialog.Builder(getActivity())
                                .content(R.string.scooter_name_update)
                                .progress(true, 0)
                                .widgetColorRes(R.color.new_green)
                                .canceledOnTouchOutside(false)
                                .cancelable(false)
                                .dismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        ToastUtil.showToast(getActivity(), R.string.scooter_modify_success);
                                        pop();
                                    }
                                })
                                .show();

                        // After 1500 ms the dialog is dismissed if it still exists and is showing;
                        // if onDisconnected has already nulled it, this does nothing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }
                            }
                        }, 1500);
                    } else {
                        ToastUtil.showToast(getActivity(), R.string.scooter_modify_name);
                    }
                } else {
                    ToastUtil.showToast(getActivity(), R.string.scooter_diconnect);
                    pop();
                    HomeFragment fragment = findFragment(HomeFragment.class);
                    // launch mode: single task
                    start(fragment, 2);
                }
                break;
        }
    }
}
