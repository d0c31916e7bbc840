/*
 * Lets the user edit a nickname and send it to the server. A caller starts it through lunch, which
 * puts the uid, the current nickname and an optional shortcut flag into the extras. onCreate
 * builds the views first and then loads the extras. The text watcher enables Save and marks the
 * nickname as changed. saveNickName validates the text and calls updateNickName, which sends the
 * request through GetResponseTask. On success it either calls the ModifyNickNameSuccess singleton,
 * or opens PersonalInfoActivity and sets result 4096. Both the back image and the back key go
 * through pressGoBack.
 */
package com.letv.loginsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.UpdateUserInfoBean;
import com.letv.loginsdk.callback.ModifyNickNameSuccess;
import com.letv.loginsdk.db.PreferencesManager;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.utils.LetvUtils;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.NetworkUtils;
import com.letv.loginsdk.utils.UITools;
import com.letv.loginsdk.view.ClearEditText;
import com.letv.loginsdk.view.PromptDialog;
import com.letv.loginsdk.view.PromptDialog.PromptDialogCallback;
import com.letv.loginsdk.view.PromptDialog.PromptDialogCancelCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * NickName Modify Activity
 */
public class ModifyNickNameActivity extends Activity implements View.OnClickListener {
    private ClearEditText mNickNameEditText;

    private ImageView mGoBackImg;

    private TextView mSaveText;

    /*
     * status of NickName
     */
    private boolean mNickNameIsChange = false;

    /**
     * Set only by the text watcher to the trimmed text. Save stays disabled until an edit happens,
     * so it is filled before the shortcut success callback reads it.
     */
    private String mNickName;

    private String mUid;

    /**
     * Stays false unless the extras carry SHORTCUTMODIFY, and it picks which success branch runs
     * after the update.
     */
    private boolean mIsShortcutModify = false;

    /**
     * Starts the activity for result with the given nickname and uid.
     */
    public static void lunch(String nickname, String uid, Activity activity) {
        // Both overloads use request code 0, so the caller tells them apart only by the result
        // code, such as 4096 after a non-shortcut save.
        Intent action = new Intent(activity, ModifyNickNameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("NICKNAME", nickname);
        bundle.putString("UID", uid);
        action.putExtras(bundle);
        activity.startActivityForResult(action, 0);
    }

    /**
     * Used to start the activity for shortcut modify.
     * The bundle contains three items: SHORTCUTMODIFY ---> whether shortcut
     * modify, NICKNAME ---> the nickname, UID ---> the uid.
     * 
     * @param isShortcutModify the params <code>isShortcutModify</code> used to
     *            identify the shortcut modify.
     */
    public static void lunch(Boolean isShortcutModify, String nickname, String uid, Activity activity) {
        Intent action = new Intent(activity, ModifyNickNameActivity.class);
        Bundle bundle = new Bundle();
        // isShortcutModify is auto-unboxed here, so it must be non-null or putBoolean throws
        // NullPointerException.
        bundle.putBoolean("SHORTCUTMODIFY", isShortcutModify);
        bundle.putString("NICKNAME", nickname);
        bundle.putString("UID", uid);
        action.putExtras(bundle);
        activity.startActivityForResult(action, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_nick_name_activity);
        // initView must run first, because initData writes into the edit text and attaches a
        // watcher that touches mSaveText.
        initView();
        initData();
    }

    private void initView() {
        mNickNameEditText = (ClearEditText) findViewById(R.id.nick_name_edittext);
        // TYPE_NULL keeps the soft keyboard from opening on entry. A touch or click on the field
        // switches it to TYPE_CLASS_TEXT.
        mNickNameEditText.setInputType(InputType.TYPE_NULL);
        mGoBackImg = (ImageView) findViewById(R.id.btn_back_ModifyNicknameActivity);
        mSaveText = (TextView) findViewById(R.id.save_nickname);
        // Save starts disabled and grey until the first edit reaches the text watcher.
        mSaveText.setEnabled(false);
        mSaveText.setTextColor(getResources().getColor(R.color.letv_color_999999));
        mGoBackImg.setOnClickListener(this);
        mSaveText.setOnClickListener(this);
        mNickNameEditText.setOnClickListener(this);
        mNickNameEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mNickNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                // Returning false lets the usual focus, cursor and click handling go on after the
                // input type is switched.
                return false;
            }
        });
    }

    private void initData() {
        // Assumes the activity was started through lunch, which always puts extras. Without
        // extras, bundle would be null.
        Bundle bundle = getIntent().getExtras();
        mUid = bundle.getString("UID");
        // The initial text is set before the watcher is added, so loading the old nickname does
        // not count as a change.
        mNickNameEditText.setText(bundle.getString("NICKNAME"));
        mNickNameEditText.addTextChangedListener(new LoginOnTextChangeListener());
        if (bundle.containsKey("SHORTCUTMODIFY")) {
            mIsShortcutModify = bundle.getBoolean("SHORTCUTMODIFY");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mGoBackImg) {
            pressGoBack();
        } else if (v == mNickNameEditText) {
            mNickNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (v == mSaveText) {
            saveNickName();
        }

    }

    private void saveNickName() {
        UITools.hideSoftkeyboard(ModifyNickNameActivity.this);
        // Input is blocked while the text is checked and sent. The empty and server-failure paths
        // turn it back on. After a format error, touching the field turns it back on.
        mNickNameEditText.setInputType(InputType.TYPE_NULL);
        // This checks the untrimmed text, so whitespace-only input passes here. Its trimmed form,
        // an empty string, is then checked by nickNameFormat.
        if (TextUtils.isEmpty(mNickNameEditText.getText())) {
            mNickNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            UITools.showToast(ModifyNickNameActivity.this, R.string.personalinfo_head_nickname_cannot_empty);
        } else if (!LetvUtils.nickNameFormat(mNickNameEditText.getText().toString().trim())) {
            UITools.showToast(ModifyNickNameActivity.this, R.string.input_right_nickname);
        } else {
            updateNickName();
        }
    }

    /**
     * back to parent activity
     */

    private void pressGoBack() {
        // The prompt appears only after an edit. Confirming runs saveNickName, so the screen
        // closes only when the update succeeds. Cancelling drops the edit and finishes.
        if (mNickNameIsChange) {
            Map<String, String> mMap = new HashMap<String, String>();
            mMap.put("title", getResources().getString(R.string.nicknamechange_prompt_dialog_title));
            mMap.put("content", getResources().getString(R.string.nicknamechange_prompt_dialog_content));
            mMap.put("YES", getResources().getString(R.string.nicknamechange_prompt_dialog_yesbutton));
            PromptDialog mDialog = new PromptDialog(ModifyNickNameActivity.this, false, mMap, new PromptDialogCallback() {

                @Override
                public void onclick() {
                    saveNickName();
                }
            }, new PromptDialogCancelCallback() {

                @Override
                public void onclick() {
                    finish();
                }
            });
            mDialog.show();

        } else {
            finish();
        }
    }

    private void updateNickName() {
        // When offline, nothing is sent and the field keeps TYPE_NULL until it is touched again.
        if (!NetworkUtils.isNetworkAvailable()) {
            UITools.showToast(ModifyNickNameActivity.this, R.string.net_no);
            return;
        }
        SimpleResponse<UpdateUserInfoBean> stringResponse = new SimpleResponse<UpdateUserInfoBean>() {
            @Override
            public void onNetworkResponse(VolleyRequest<UpdateUserInfoBean> request, UpdateUserInfoBean response,
                    DataHull dataHull, VolleyResponse.NetworkResponseState state) {
                switch (state) {
                case SUCCESS:
                    LogInfo.log("updateNickName success ");
                    if (mIsShortcutModify) {
                        // Shortcut mode hands the watcher-captured nickname and uid to the
                        // singleton callback instead of opening the personal info screen.
                        ModifyNickNameSuccess.getInstance().callBack(mNickName, mUid);
                        finish();
                    } else {
                        PreferencesManager mPreferencesManager = PreferencesManager.getInstance();
                        // The non-shortcut path reopens the personal info screen with the stored
                        // sso token, and the caller also gets result code 4096.
                        PersonalInfoActivity.lunch(ModifyNickNameActivity.this, mUid, mPreferencesManager.getSso_tk());
                        setResult(4096);
                        finish();
                    }
                    break;
                default:
                    // Any state other than SUCCESS re-enables typing and shows the server message
                    // carried in dataHull.
                    mNickNameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                    UITools.showToast(ModifyNickNameActivity.this, dataHull.message);
                    break;
                }
            }
        };
        // The sent nickname is trimmed, so " abc " goes out as "abc". The uid comes unchanged from
        // the extras.
        GetResponseTask.getGetResponseTaskInstance().updateUserNickName(mUid, mNickNameEditText.getText().toString().trim(), stringResponse);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, returning true, so the default finish never runs and
        // pressGoBack decides whether to prompt or close.
        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressGoBack();
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    };

    // Enables saving once the nickname text was changed.
    class LoginOnTextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void afterTextChanged(Editable s) {
            // Any edit counts as a change, even typing the original nickname back, so the flag is
            // set and Save is enabled.
            mNickName = mNickNameEditText.getText().toString().trim();
            mSaveText.setEnabled(true);
            mSaveText.setTextColor(getResources().getColor(R.color.letv_color_00a0e9));
            mNickNameIsChange = true;
        }
    }
}
