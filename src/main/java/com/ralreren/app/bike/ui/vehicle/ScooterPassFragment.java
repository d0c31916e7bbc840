/*
 * Changes a scooter's six-digit password stored in BLE register 0x26. On view creation it
 * registers a callback and reads the register, whose text is kept as the current password. The
 * confirm button is enabled only while all three fields hold exactly six characters. On confirm it
 * checks the old password against the register value and checks that the new and confirm entries
 * match, then writes the new value and reads the register back 400 ms later. That read-back, seen
 * while isModify is set, posts DISMISS_DIALOG to MyHandler, which closes the progress dialog,
 * shows a success toast and pops.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ble.ble.BleCallBack;
import com.ble.ble.BleService;
import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.base.BaseFragment;
import com.ralreren.app.bike.bluetooth.BleManager;
import com.ralreren.app.bike.utils.ToastUtil;

import java.lang.ref.WeakReference;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class ScooterPassFragment extends BaseFragment {
    private static final String TAG = "ScooterPassFragment";
    /**
     * The only message code MyHandler acts on.
     */
    private static final int DISMISS_DIALOG = 2001;
    @BindView(R.id.pass_old_et)
    EditText mOldPass;
    @BindView(R.id.pass_new_et)
    EditText mNewPass;
    @BindView(R.id.pass_confirm_et)
    EditText mConfirmPass;
    @BindView(R.id.pass_ok_btn)
    Button mConfirmButton;

    private String mMac;
    /**
     * Empty until the first read of register 0x26 arrives; the read-back after a write overwrites
     * it with the new value.
     */
    private String mOldPassString;
    /**
     * These three flags are true while their field does not hold exactly six characters, so
     * "empty" here means "not six characters".
     */
    private boolean isOldPassEmpty = true;
    private boolean isNewPassEmpty = true;
    private boolean isConfirmPassEmpty = true;
    private MaterialDialog mDialog;
    /**
     * A Handler made with no looper argument uses the looper of the thread that creates the
     * fragment; the BLE callback sends its message here.
     */
    private final MyHandler mHandler = new MyHandler(this);
    private BleService mBleService;
    /**
     * True between the write and the dismissal, so the read-back is told apart from the first read
     * made in onViewCreated.
     */
    private boolean isModify;
    private final BleCallBack mCallBack = new BleCallBack() {
        @Override
        public void onRegRead(String mac, String regData, int regType, int regLen) {
            // Only reads of register 0x26 from this screen's device are used; reads for other
            // devices or registers are ignored.
            if (mac.equals(mMac) && regType == 0x26) {
                Log.d(TAG, "onRegRead");
                mOldPassString = regData;

                if (isModify) {
                    mHandler.sendEmptyMessage(DISMISS_DIALOG);
                }
            }
        }
    };

    public static ScooterPassFragment newInstance(String mac) {
        Bundle args = new Bundle();
        args.putString("mac", mac);
        ScooterPassFragment fragment = new ScooterPassFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_scooter_pass;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        mMac = arguments.getString("mac");
        mBleService = BleManager.fromApplication().getBleService();
        mBleService.addBleCallBack(mCallBack);
        // This first read fills mOldPassString so isOldPassRight has something to compare against.
        mBleService.readReg(mMac, 0x26);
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
        hideSoftInput();
        pop();
        return true;
    }

    @OnTextChanged(R.id.pass_old_et)
    public void OnOldPassChanged(CharSequence s, int start, int before, int count) {
        // For example, typing "12345" gives length 5, which sets the flag and keeps the button
        // disabled; a sixth digit clears it.
        isOldPassEmpty = s.length() != 6;
        setConfirmButton(!isOldPassEmpty && !isNewPassEmpty && !isConfirmPassEmpty);
    }

    @OnTextChanged(R.id.pass_new_et)
    public void OnNewPassChanged(CharSequence s, int start, int before, int count) {
        isNewPassEmpty = s.length() != 6;
        setConfirmButton(!isOldPassEmpty && !isNewPassEmpty && !isConfirmPassEmpty);
    }

    @OnTextChanged(R.id.pass_confirm_et)
    public void OnConfirmPassChanged(CharSequence s, int start, int before, int count) {
        isConfirmPassEmpty = s.length() != 6;
        setConfirmButton(!isOldPassEmpty && !isNewPassEmpty && !isConfirmPassEmpty);
    }

    @OnClick({R.id.pass_back_btn, R.id.pass_ok_btn})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.pass_back_btn:
                onBackPressedSupport();
                break;
            case R.id.pass_ok_btn:
                // Because of &&, a wrong old password shows only its own toast and the new and
                // confirm fields are not compared.
                if (isOldPassRight() && isNewPassSame()) {
                    mDialog = new MaterialDialog.Builder(getActivity())
                            .content(R.string.scooter_modify_ing)
                            .progress(true, 0)
                            .canceledOnTouchOutside(false)
                            .show();

                    String pass = mNewPass.getText().toString().trim();
                    Log.d(TAG, "OnClick");
                    isModify = true;
                    // The new password text is parsed as a decimal number and written to the
                    // register as that int.
                    mBleService.setReg(mMac, 0x26, Integer.parseInt(pass));
                    // read the register back to confirm the new password
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBleService.readReg(mMac, 0x26);
                        }
                    },400);

                }
                break;
        }
    }

    /**
     * Returns false with no toast when the register has not been read yet. Otherwise it turns the
     * entered old password into upper-case hex and compares it with the register text minus its
     * leading zeros; for example "123456" becomes "1E240", which matches a register value
     * "0001E240".
     */
    private boolean isOldPassRight() {
        boolean result = false;
        if (TextUtils.isEmpty(mOldPassString)) {
            Log.d(TAG, "isOldPassRight: ");
        } else {
            String trim = mOldPass.getText().toString().trim();
            // the register holds the password as zero-padded upper-case hex
            String s = Integer.toHexString(Integer.parseInt(trim)).toUpperCase();
            // Stripping the zeros from "00000000" would leave an empty string, so an all-zero
            // register is matched against "0", the hex form of an entered zero.
            if (TextUtils.equals(mOldPassString, "00000000")) {
                if (TextUtils.equals(s, "0")) {
                    result = true;
                } else {
                    ToastUtil.showToast(getActivity(), R.string.scooter_old_pass_error);
                }
            } else {

                String newStr = mOldPassString.replaceAll("^(0+)", "");
                if (TextUtils.equals(s, newStr)) {
                    result = true;
                } else {
                    ToastUtil.showToast(getActivity(), R.string.scooter_old_pass_error);
                }
            }
        }
        return result;
    }

    /**
     * Compares the trimmed new and confirm entries and shows a toast when they differ.
     */
    private boolean isNewPassSame() {
        boolean result;
        String newPass = mNewPass.getText().toString().trim();
        String confirmPass = mConfirmPass.getText().toString().trim();
        if (TextUtils.equals(newPass, confirmPass)) {
            result = true;
        } else {
            ToastUtil.showToast(getActivity(), R.string.scooter_same_pass_error);
            result = false;
        }
        return result;
    }

    /**
     * Keeps the button's look in step with its enabled state: green when enabled, gray when
     * disabled.
     */
    private void setConfirmButton(boolean isEnable) {
        mConfirmButton.setBackgroundResource((isEnable ? R.drawable.shape_button_green : R.drawable.shape_button_gray));
        mConfirmButton.setEnabled(isEnable);
    }

    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep the fragment
     * reachable through the handler.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<ScooterPassFragment> mFragment;

        public MyHandler(ScooterPassFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ScooterPassFragment fragment = mFragment.get();
            switch (msg.what) {
                case DISMISS_DIALOG:
                    // The dialog is dismissed only if it exists and is still showing.
                    if (fragment.mDialog != null && fragment.mDialog.isShowing()) {
                        fragment.mDialog.dismiss();
                    }
                    // The toast uses the application instance, so it does not depend on the
                    // fragment's activity as the screen is popped.
                    ToastUtil.showToast(RalrerenBike.getInstance(), R.string.scooter_modify_pass_success);
                    // Clearing isModify stops any later read of the register from dismissing and
                    // popping again.
                    fragment.isModify = false;
                    fragment.pop();
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
