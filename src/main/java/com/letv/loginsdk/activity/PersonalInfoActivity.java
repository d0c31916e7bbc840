/*
 * Shows and edits the signed-in user's profile: nickname, gender, birthday, area and head picture,
 * plus optional password change and logout entries. A static lunch method records the entry mode
 * in mFrom and starts the activity for a result; onCreate then builds the views, wires clicks and
 * loads the profile through GetResponseTask. Row clicks open popups anchored on the root
 * LinearLayout, and each popup callback sends one update request and changes the row text only
 * when the server reports success. Head pictures come back through onActivityResult and are
 * uploaded by UpdateHeadTask, which reports to updateHeadSuccess or updateHeadFailure.
 */
package com.letv.loginsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.LoginSdkLogout;
import com.letv.loginsdk.R;
import com.letv.loginsdk.activity.webview.ModifyPasswordActivity;
import com.letv.loginsdk.api.LetvRequest;
import com.letv.loginsdk.api.LoginSdkApi;
import com.letv.loginsdk.bean.AreaBean;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.PersonalInfoBean;
import com.letv.loginsdk.bean.UpdateUserInfoBean;
import com.letv.loginsdk.db.PreferencesManager;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.task.PopWindowCallback;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.parser.AreaParser;
import com.letv.loginsdk.utils.DataReportUtil;
import com.letv.loginsdk.utils.ImageSDCardCacheHelper;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.UITools;
import com.letv.loginsdk.utils.UpdateHeadTask;
import com.letv.loginsdk.view.AddressAreaPopwindow;
import com.letv.loginsdk.view.CircleImageView;
import com.letv.loginsdk.view.DatePickerPopwindow;
import com.letv.loginsdk.view.LetvGenderPopWindow;
import com.letv.loginsdk.view.PromptDialog;
import com.letv.loginsdk.view.PublicLoadLayout;
import com.letv.loginsdk.view.SelectHeadPicPopwindow;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PersonalInfoActivity extends Activity implements View.OnClickListener, PopupWindow.OnDismissListener, UpdateHeadTask.UpdateHeadCallback {

    private RelativeLayout mNickNameLayout,mModifyPassowordLayout;
    private RelativeLayout mLogoutLayout;
    private TextView mLogoutTopLine,mLogoutBottomLine;
    private TextView mNickNameText,mGenderTv,mBirthdayTv,mAreaTv;
    private CircleImageView mCircleImageView;
    private RelativeLayout mGenderLayout, mAdressAreaLayout, mBirthdayLayout;
    private String mUid;
    private ImageView mBtnBack;
    private TextView mSkipTv;
    private Button mUpdateUserInfoBtn;
    private LinearLayout mRooView;
    /**
     * Filled only by a successful cached profile response; the password row reads it and treats
     * null as a network failure.
     */
    private PersonalInfoBean mPersonalInfoBean;
    /**
     * Area tree fetched lazily on the first area click and then kept, so later clicks open the
     * popup without a network request.
     */
    private AreaBean mAreaBean;
    /**
     * Loading wrapper built in onCreate; loading() shows the progress state and finish() clears it
     * once the profile or area response arrives.
     */
    private PublicLoadLayout mRootView;
    private TextView mModifyPasswordTopLine,mModifyPasswordBottomLine;
    private Bitmap bmap;
    /**
     * Entry modes; FROM_REGISTER hides password and logout rows and shows skip and update buttons.
     */
    public static final int FROM_REGISTER = 88, FROM_NARMAL = 99;
    /**
     * Static, so it is shared by every instance and must be set by lunch before the activity
     * starts; setViewClick reads it during onCreate.
     */
    public static int mFrom = FROM_NARMAL;
    private SelectHeadPicPopwindow mSelectHeadPicPopwindow;
    /**
     * Made visible whenever a popup opens and hidden again by onDismiss, popup callbacks, onResume
     * and any non-cancelled activity result.
     */
    private TextView mPersonalPaddingTv;
    /**
     * lunch from narmal
     * 
     * @param activity
     * @param uid
     * @param ssoTk
     * @return void
     */
    public static void lunch(Activity activity, String uid, String ssoTk) {
        // Both values are required; with either one empty a toast is shown and nothing is started.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(ssoTk)) {
            // Set before startActivityForResult so setViewClick sees normal mode even if an
            // earlier launch used register mode.
            mFrom = FROM_NARMAL;
            Intent intent = new Intent(activity, PersonalInfoActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("uid", uid);
            mBundle.putString("sso_token", ssoTk);
            intent.putExtras(mBundle);
            activity.startActivityForResult(intent, 0);
        } else {
            UITools.showToast(activity, R.string.bring_paramers_error);
        }
    }
    /**
     * lunch from register
     * 
     * @param activity
     * @param uid
     * @param ssoTk
     * @return void
     */
    public static void lunch(Activity activity, String uid, String ssoTk, int fromRegister) {
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(ssoTk)) {
            // The fromRegister argument is not read; calling this overload is what selects
            // register mode.
            mFrom = FROM_REGISTER;
            Intent intent = new Intent(activity, PersonalInfoActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("uid", uid);
            mBundle.putString("sso_token", ssoTk);
            intent.putExtras(mBundle);
            activity.startActivityForResult(intent, 0);
        } else {
            UITools.showToast(activity, R.string.bring_paramers_error);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = PublicLoadLayout.createPage(this, R.layout.personal_info_activity);
        setContentView(mRootView);
        initUI();
    }

    private void initUI() {
        // Assumes the launching intent carries extras, which both lunch methods always add.
        mUid = getIntent().getExtras().getString("uid");

        // Sends the country-area request with a plain SimpleResponse that is not subclassed here,
        // so this class does nothing with its result.
        GetResponseTask.getGetResponseTaskInstance().getCountryAreaTask(new SimpleResponse<>());

        mModifyPassowordLayout = (RelativeLayout) this.findViewById(R.id.modify_password_layout);
        mModifyPasswordTopLine = (TextView) this.findViewById(R.id.modify_password_layout_line);
        mModifyPasswordBottomLine = (TextView) this.findViewById(R.id.modify_password_layout_bottomline); 
        mLogoutLayout = (RelativeLayout) this.findViewById(R.id.logout_layout);
        mLogoutTopLine = (TextView) this.findViewById(R.id.logout_layout_line);
        mLogoutBottomLine = (TextView) this.findViewById(R.id.logout_layout_bottomline);
        mNickNameLayout = (RelativeLayout) this.findViewById(R.id.nickname_layout);
        mNickNameText = (TextView) this.findViewById(R.id.nick_name);
        mGenderTv = (TextView) this.findViewById(R.id.gender_textview);
        mBirthdayTv = (TextView) this.findViewById(R.id.birthday_textview);
        mAreaTv = (TextView) this.findViewById(R.id.area_textview);
        mCircleImageView = (CircleImageView) this.findViewById(R.id.head_iamgeview);
        mGenderLayout = (RelativeLayout) this.findViewById(R.id.gender_layout);
        mRooView = (LinearLayout) this.findViewById(R.id.personal_info_activity);
        mAdressAreaLayout = (RelativeLayout) this.findViewById(R.id.address_area_layout);
        mBirthdayLayout = (RelativeLayout) this.findViewById(R.id.birthday_layout);
        mBtnBack = (ImageView) this.findViewById(R.id.btn_back);
        mPersonalPaddingTv = (TextView) this.findViewById(R.id.personal_padding_tv);
        mSkipTv = (TextView) this.findViewById(R.id.skip_tv);
        mUpdateUserInfoBtn = (Button) this.findViewById(R.id.update_userinfo_btn);
        setViewClick();
    }

    private void setViewClick() {
        mModifyPassowordLayout.setOnClickListener(this);
        mLogoutLayout.setOnClickListener(this);
        mNickNameLayout.setOnClickListener(this);
        mGenderLayout.setOnClickListener(this);
        mAdressAreaLayout.setOnClickListener(this);
        mBirthdayLayout.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mCircleImageView.setOnClickListener(this);
        mSkipTv.setOnClickListener(this);
        mUpdateUserInfoBtn.setOnClickListener(this);
        mSelectHeadPicPopwindow = new SelectHeadPicPopwindow(this);
        // Starts disabled and greyed; nickname, area, gender and birthday edits enable it, and
        // clicking it only finishes the activity.
        mUpdateUserInfoBtn.setEnabled(false);
        mUpdateUserInfoBtn.setBackgroundResource(R.drawable.btn_enable);
        //是否显示注销按钮
        if(LetvLoginSdkManager.logoutIsShow){
        	mLogoutLayout.setVisibility(View.VISIBLE);
        	mLogoutTopLine.setVisibility(View.VISIBLE);
        	mLogoutBottomLine.setVisibility(View.VISIBLE);
        }
        if (mFrom == FROM_REGISTER) {
            mSkipTv.setVisibility(View.VISIBLE);
            mUpdateUserInfoBtn.setVisibility(View.VISIBLE);
            mModifyPassowordLayout.setVisibility(View.GONE);//注册隐藏修改密码
            mModifyPasswordTopLine.setVisibility(View.GONE);
            mModifyPasswordBottomLine.setVisibility(View.GONE);
            //注册 隐藏注销
            mLogoutLayout.setVisibility(View.GONE);
            mLogoutTopLine.setVisibility(View.GONE);
            mLogoutBottomLine.setVisibility(View.GONE);
        }
        // Runs last so every view the response callback writes to is already found.
        getUserInfoTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the overlay left visible if a popup started another activity and the user came
        // back without dismissing it.
        mPersonalPaddingTv.setVisibility(View.GONE);
    }
    private void getUserInfoTask() {
        // Only onCacheResponse is overridden, so the profile is drawn from whatever that callback
        // delivers; a non-success state shows the no-network toast.
        mRootView.loading(false);
        GetResponseTask.getGetResponseTaskInstance().getUserInfoByUid(mUid, new SimpleResponse<PersonalInfoBean>() {

            @Override
            public void onCacheResponse(final VolleyRequest<PersonalInfoBean> request, final PersonalInfoBean result, DataHull hull, VolleyResponse.CacheResponseState state) {
                mRootView.finish();
                if (state == VolleyResponse.CacheResponseState.SUCCESS) {
                    if (result != null) {
                        mPersonalInfoBean = result;
                        if (!TextUtils.isEmpty(result.getNickname())) {
                            mNickNameText.setText(result.getNickname());
                        }
                        // Any other gender value leaves the layout's default text in place.
                        if (result.getGender() == 2) { //gender = 1:男性    2：女性
                            mGenderTv.setText(getString(R.string.personalinfo_women));
                        } else if (result.getGender() == 1) {
                            mGenderTv.setText(getString(R.string.personalinfo_men));
                        }
                        // The server may send the literal text "null", which is skipped like an
                        // empty birthday.
                        if (!TextUtils.isEmpty(result.getBirthday()) && !"null".equals(result.getBirthday())) {
                            mBirthdayTv.setText(result.getBirthday());
                        }
                        // contains rather than equals, so a partly missing address such as a
                        // province followed by "null" is also left undisplayed.
                        if (!TextUtils.isEmpty(result.getAddress()) && !result.getAddress().contains("null")) {
                            mAreaTv.setText(result.getAddress());
                        }

                        LogInfo.log("ZSM getUrl==" + result.getPicture());
                        // Loads asynchronously; a null bitmap keeps the current image.
                        ImageSDCardCacheHelper.getInstance().loadImage(result.getPicture(), new ImageSDCardCacheHelper.ImageDownloadCallBack(){

                            @Override
                            public void onImageDownload(Bitmap bitmap) {
                                if (null != bitmap) {
                                    mCircleImageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                } else {
                    UITools.showToast(PersonalInfoActivity.this, R.string.net_no);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Standalone if rather than part of the else-if chain below, but no later branch can match
        // the same view, so only this branch runs.
        if (v == mNickNameLayout) {
        	DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName+"_page_userinfo_click_Nickname", LetvLoginSdkManager.platName+"_page_userinfo_click_Nickname");
            mUpdateUserInfoBtn.setEnabled(true);
            mUpdateUserInfoBtn.setBackgroundResource(R.drawable.btn_blue_selecter);
            mUpdateUserInfoBtn.setTextColor(getResources().getColor(R.color.letv_color_ffffff));
            // Passes the current nickname so the editor starts with it; the new name is not
            // applied here.
            ModifyNickNameActivity.lunch((String) mNickNameText.getText(), mUid, this);

        }
        if (v == mModifyPassowordLayout) {
        	DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName+"_page_userinfo_click_ResetPassword", LetvLoginSdkManager.platName+"_page_userinfo_click_ResetPassword");
            // Needs the profile first; accounts with neither mobile nor email get a
            // third-party-login tip instead of the password page.
            if (mPersonalInfoBean == null) {
                UITools.showToast(this, R.string.net_no);
            } else if (TextUtils.isEmpty(mPersonalInfoBean.getMobile()) && TextUtils.isEmpty(mPersonalInfoBean.getEmail())) {
                UITools.showToast(this, R.string.third_part_login_tip);
            } else {
                //从个人中心跳转到修改密码前的界面链接地址
            	ModifyPasswordActivity.lunch(PreferencesManager.getInstance().getSso_tk(), this);
            }
        } else if (v == mAdressAreaLayout) {
            // With the area tree cached the popup opens at once; otherwise the page shows loading
            // and getAreaData opens the popup when data arrives.
            if (mAreaBean != null) {
                areaPopwindow();
            } else {
                mRootView.loading(true);
                getAreaData();
            }
        } else if (v == mBtnBack || v == mSkipTv || v == mUpdateUserInfoBtn) {
            finish();
        } else if (v == mBirthdayLayout) {
            mPersonalPaddingTv.setVisibility(View.VISIBLE);
            // The popup is seeded with the displayed birthday text so it can start on the current
            // value.
            DatePickerPopwindow mDatePickerPopwindow = new DatePickerPopwindow(mBirthdayTv.getText().toString(), this, new PopWindowCallback() {
                @Override
                public void getCallBackData(String data) {
                    mPersonalPaddingTv.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(data)) {
                        // Expects year-month-day; for example "1990-05-12" splits into three parts
                        // and is checked against today, while anything that does not split into
                        // exactly three parts is ignored.
                        String[] date = data.split("-");
                        if (date.length == 3) {
                        	if(isDateBeforeToday(date)){
                        		updateBirthday(data);
                        	}else{
                        		UITools.showToast(PersonalInfoActivity.this, getResources().getString(R.string.personalinfo_birthday_over_current_date));
                        	}
                            
                        }
                    }
                }
            });
            mDatePickerPopwindow.showPopupWindow(mRooView);
            // Listener is set after showing, so a dismissal clears the overlay just as a selection
            // does.
            mDatePickerPopwindow.setOnDismissListener(this);
        } else if (v == mGenderLayout) {
            mPersonalPaddingTv.setVisibility(View.VISIBLE);
            // Selected label text is sent to updateGender, which maps it back to the numeric code.
            LetvGenderPopWindow mGenderView = new LetvGenderPopWindow(mGenderTv.getText().toString(), this, new PopWindowCallback() {
                @Override
                public void getCallBackData(String data) {
                    mPersonalPaddingTv.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(data)) {
                        updateGender(data);
                    }
                }
            });
            mGenderView.showPopupWindow(mRooView);
            mGenderView.setOnDismissListener(this);
        } else if (v == mCircleImageView) {
            mPersonalPaddingTv.setVisibility(View.VISIBLE);
            // The same popup instance is reused across clicks and also performs crop and save for
            // onActivityResult.
            mSelectHeadPicPopwindow.showPopupWindow(mRooView);
            mSelectHeadPicPopwindow.setOnDismissListener(this);
        }else if(v == mLogoutLayout){
        	//显示注销提示框
			Map<String, String> textMap = new HashMap<String, String>();
			textMap.put("title",
					getResources().getString(R.string.logout_prompt_dialog_title));
			textMap.put("content",
					getResources().getString(R.string.logout_prompt_dialog_content));
			textMap.put("YES",
					getResources().getString(R.string.logout_prompt_dialog_yesbutton));
			// Only the confirm callback acts: it reports the event, logs out, returns result code
			// 251 to the caller and closes; cancel does nothing.
			PromptDialog mDialog = new PromptDialog(PersonalInfoActivity.this,  false,
					textMap, new PromptDialog.PromptDialogCallback() {
						@Override
						public void onclick() {
							DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName+"_page_userinfo_click_Signout", LetvLoginSdkManager.platName+"_page_userinfo_click_Signout");
			            	new LoginSdkLogout().logout(PersonalInfoActivity.this);
			            	PersonalInfoActivity.this.setResult(251);
							PersonalInfoActivity.this.finish();
						}
					}, new PromptDialog.PromptDialogCancelCallback() {

						@Override
						public void onclick() {
						}
					});
			mDialog.show();
        }
    }

    private void areaPopwindow() {
        mPersonalPaddingTv.setVisibility(View.VISIBLE);
        // Callback delivers province and city; an empty province means no choice and sends no
        // update.
        AddressAreaPopwindow mAddressAreaPopwindow = new AddressAreaPopwindow(mAreaBean, this, new PopWindowCallback() {
            @Override
            public void getAreaCallBackData(String province, String city) {
                LogInfo.log("ZSM getAddressArea  == " + province + "  city ==" + city);
                mPersonalPaddingTv.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(province)) {
                    updateArea(province, city);
                }
            }
        });
        mAddressAreaPopwindow.showPopupWindow(mRooView);
        mAddressAreaPopwindow.setOnDismissListener(this);
    }

    private void updateArea(final String province, final String city) {
        // Update button is enabled before the request, so it becomes active even if the server
        // rejects the change.
        mUpdateUserInfoBtn.setEnabled(true);
        mUpdateUserInfoBtn.setBackgroundResource(R.drawable.btn_blue_selecter);
        mUpdateUserInfoBtn.setTextColor(getResources().getColor(R.color.letv_color_ffffff));
        GetResponseTask.getGetResponseTaskInstance().updateAreaInfo(mUid, province, city, new SimpleResponse<UpdateUserInfoBean>() {

            @Override
            public void onNetworkResponse(VolleyRequest<UpdateUserInfoBean> request, UpdateUserInfoBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                if (state != VolleyResponse.NetworkResponseState.SUCCESS) {
                    UITools.showToast(PersonalInfoActivity.this, R.string.net_no);
                } else {
                    // Displayed as province, space, city; for province "A" and city "B" the row
                    // reads "A B". On failure the old text stays.
                    mAreaTv.setText(province + " " + city);
                }
            }
        });
    }

    private void updateGender(final String data) {
        mUpdateUserInfoBtn.setEnabled(true);
        mUpdateUserInfoBtn.setBackgroundResource(R.drawable.btn_blue_selecter);
        mUpdateUserInfoBtn.setTextColor(getResources().getColor(R.color.letv_color_ffffff));
        // Compares the label with the localized women string: a match sends 2, any other label
        // sends 1, matching the profile mapping.
        GetResponseTask.getGetResponseTaskInstance().updateUserGenderInfo(mUid, data.equals(getString(R.string.personalinfo_women)) ? 2 : 1, new SimpleResponse<UpdateUserInfoBean>() {

            @Override
            public void onNetworkResponse(VolleyRequest<UpdateUserInfoBean> request, UpdateUserInfoBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                if (state != VolleyResponse.NetworkResponseState.SUCCESS) {
                    UITools.showToast(PersonalInfoActivity.this, R.string.net_no);
                } else {
                    mGenderTv.setText(data);
                }
            }
        });
    }
    
    private void updateBirthday(final String data) {
        mUpdateUserInfoBtn.setEnabled(true);
        mUpdateUserInfoBtn.setBackgroundResource(R.drawable.btn_blue_selecter);
        mUpdateUserInfoBtn.setTextColor(getResources().getColor(R.color.letv_color_ffffff));
        GetResponseTask.getGetResponseTaskInstance().updateUserBirthday(mUid, data, new SimpleResponse<UpdateUserInfoBean>() {

            @Override
            public void onNetworkResponse(VolleyRequest<UpdateUserInfoBean> request, UpdateUserInfoBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                // Failures show the server message from hull rather than the generic no-network
                // toast.
                switch (state) {
                case SUCCESS:
                    LogInfo.log("updateBirthday success ");
                    mBirthdayTv.setText(data);
                    break;
                default:
                    UITools.showToast(PersonalInfoActivity.this, hull.message);
                    break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, camera or crop leaves the overlay as it is and does nothing else.
        if (resultCode != RESULT_CANCELED) {
            
            mPersonalPaddingTv.setVisibility(View.GONE);
            LogInfo.log("ZSM requestcode " + requestCode);
            // Gallery pick: the chosen image URI goes straight to crop; a null intent is only
            // logged.
            if (requestCode == 3) {   // from相册截图
                if(data==null){
                    LogInfo.log("ZSM 1  data为空  ");
                }else{
                    Uri uri = data.getData();
                    mSelectHeadPicPopwindow.crop(uri);
                }

            } else if (requestCode == 4) { // 拍照截图
                LogInfo.log("ZSM 头像上传 拍照 =1= " + SelectHeadPicPopwindow.imageUri);
                // Camera capture prefers the output URI the popup stored statically; without it
                // the thumbnail bitmap in the "data" extra is saved to a file and that file path
                // is cropped.
                Uri uri = SelectHeadPicPopwindow.imageUri;
                if (uri == null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap photo = (Bitmap) bundle.get("data"); // 获取相机返回的数据，并转换为Bitmap图片格式
                        String path = mSelectHeadPicPopwindow.savePic(photo);
                        // savePic returning null means the file was not written, so no crop
                        // starts.
                        if (path != null) {
                            mSelectHeadPicPopwindow.crop(Uri.parse(path));
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "err****", Toast.LENGTH_LONG).show();
                    }
                } else {
                    mSelectHeadPicPopwindow.crop(uri);
                }

            } else if (requestCode == 5) { 
                if(data==null){
                    LogInfo.log("ZSM 3  data为空  ");
                }else if (data != null){
                    // Bitmap from the "data" extra is written to a file, and that path is
                    // uploaded; UpdateHeadTask reports back through this activity's callback
                    // methods.
                    bmap = data.getParcelableExtra("data");
                    String path = mSelectHeadPicPopwindow.savePic(bmap);
                    LogInfo.log("ZSM 头像上传  path == "+ path);
                    new UpdateHeadTask(LoginSdkApi.getInstance().getUploadHeadUrl(), path, this);
                }
            } else if (resultCode == 4096) {
                finish();
            }

        }
    }
    @Override
    public void onDismiss() {
        // Shared dismiss handler for the date, gender, area and head popups.
        mPersonalPaddingTv.setVisibility(View.GONE);
    }

    private void getAreaData() {
        // Network only, no cache, so each call fetches a fresh area tree and parses it with
        // AreaParser.
        new LetvRequest<AreaBean>(AreaBean.class).setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY).setUrl(LoginSdkApi.getInstance().getAreaUrl())
                .setParser(new AreaParser()).setCallback(new SimpleResponse<AreaBean>() {

                    @Override
                    public void onNetworkResponse(VolleyRequest<AreaBean> request, AreaBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                        LogInfo.log("ZSM AreaParser NetworkResponseState== " + state);
                        // Clears the loading state started by the area click whatever the outcome;
                        // a successful but null result shows nothing.
                        mRootView.finish();
                        if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
                            if (result != null) {
                                // Cached before opening the popup so later area clicks skip this
                                // request.
                                mAreaBean = result;
                                areaPopwindow();
                            }
                        } else {
                            UITools.showToast(PersonalInfoActivity.this, R.string.net_no);
                        }
                    }
                }).add();
    }

    @Override
    public void updateHeadSuccess(int status, final String pictureUrl) {
        // Only status 1 refreshes the head image; other statuses change nothing on screen.
        if (status == 1) {
            LogInfo.log("ZSM", "updateHeadSuccess status == " + status);
            ImageSDCardCacheHelper.getInstance().loadImage(pictureUrl, new ImageSDCardCacheHelper.ImageDownloadCallBack(){

                @Override
                public void onImageDownload(Bitmap bitmap) {
                    if (null != bitmap) {
                        mCircleImageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
        
    }

    @Override
    public void updateHeadFailure(String errormessage) {
        // Falls back to a generic failure string when the task gives no message.
        if (!TextUtils.isEmpty(errormessage)) {
            UITools.showToast(PersonalInfoActivity.this, errormessage);
        } else {
            UITools.showToast(PersonalInfoActivity.this, getResources().getString(R.string.personalinfo_update_head_image_failure));
        }
        
    }
    
	/**
	 * Returns true when the selected year, month and day are on or before today, comparing field
	 * by field; each part must parse as an integer.
	 */
	private boolean isDateBeforeToday(String[] selected) {
		Calendar ca = Calendar.getInstance();
		int mYear = ca.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so one is added to compare with the 1-based month typed
		// in the selection string.
		int mMonth = ca.get(Calendar.MONTH) + 1;
		int mDay = ca.get(Calendar.DAY_OF_MONTH);
		int sYear = Integer.parseInt(selected[0]);
		int sMonth = Integer.parseInt(selected[1]);
		int sDay = Integer.parseInt(selected[2]);
		boolean b = true;
		// An earlier year decides true at once; the same year falls through to month, then day.
		if (sYear < mYear) {
			b = true;
		} else {
			if (sYear == mYear) {
				if (sMonth < mMonth) {
					b = true;
				} else if (sMonth == mMonth) {
					// A same-month selection is valid up to and including today's day: day D
					// passes, day D plus one returns false.
					if (sDay <= mDay) {
						b = true;
					} else {
						// 选择的日期大于当前日期
						b = false;
					}
				} else {
					// 选择的月份大于当前月份
					b = false;
				}
			} else {
				// 选择的年份大于当前年份
				b = false;
			}
		}
		return b;
	}

}
