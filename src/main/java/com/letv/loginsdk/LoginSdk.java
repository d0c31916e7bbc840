/*
 * Public entry points that start the SDK's sign-in screens. Each sign-in method first registers
 * the caller's LoginSuccessCallBack with the LoginSuccess singleton and then launches an Activity.
 * login checks a stored SSO token against the server before choosing between the personal info
 * page and the sign-in share page. The nickname dialog registers its callback with
 * ModifyNickNameSuccess in the same way. initLoginSDKCurrentArea changes the static area in
 * LetvLoginSdkManager and refreshes the domain for it.
 */
package com.letv.loginsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.letv.loginsdk.activity.LetvLoginActivity;
import com.letv.loginsdk.activity.LetvLoginShareActivity;
import com.letv.loginsdk.activity.MessageLoginActivity;
import com.letv.loginsdk.activity.ModifyNickNameActivity;
import com.letv.loginsdk.activity.PersonalInfoActivity;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.JudgeLoginBean;
import com.letv.loginsdk.callback.LoginSuccess;
import com.letv.loginsdk.callback.LoginSuccessCallBack;
import com.letv.loginsdk.callback.ModifyNickNameSuccess;
import com.letv.loginsdk.callback.ModifyNickNameSuccessCallBack;
import com.letv.loginsdk.db.PreferencesManager;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.NetworkUtils;
import com.letv.loginsdk.utils.UITools;
import com.letv.loginsdk.view.ShortcutNicknameDialog;

public class LoginSdk implements LoginSdkInterfece{

	@Override
	public void login(final Activity mContext,LoginSuccessCallBack mLoginSuccessCallBack) {
		LoginSuccess.getInstance().setmLoginSuccessCallBack(mLoginSuccessCallBack);
		final PreferencesManager instance = PreferencesManager.getInstance();
        final String ssoToken = instance.getSso_tk();
        LogInfo.log("ZSM 登陆时的 ssoToken == "+(TextUtils.isEmpty(ssoToken) ? "" : "***"));
        // The saved token is only checked when the default personal page is on; otherwise, or when
        // there is no token, the share sign-in page opens directly.
        if(LetvLoginSdkManager.useDefaultPersonalPage){
        	if(!TextUtils.isEmpty(ssoToken)){
        		// Offline with a token, only a toast is shown and no screen opens.
        		if(!NetworkUtils.isNetworkAvailable()){
        			UITools.showToast(mContext, R.string.net_no);    		
        		}else{
        			GetResponseTask.getGetResponseTaskInstance().judgeLoginTask(ssoToken,
        					new SimpleResponse<JudgeLoginBean>() {
        				@Override
        				public void onNetworkResponse(
        						VolleyRequest<JudgeLoginBean> request,
        						JudgeLoginBean result, DataHull hull,
        						VolleyResponse.NetworkResponseState state) {
        					LogInfo.log("YDD判断账号是否登录 返回 == "+ state);
        					// On success the personal info page opens with the returned uid and
        					// the stored token; a null result opens nothing.
        					if(state == VolleyResponse.NetworkResponseState.SUCCESS){
        							if(result!=null){
        								LogInfo.log("YDD判断账号是否登录 返回 == "+ state+"  result =="+result.getUid());
        								PersonalInfoActivity.lunch(mContext,result.getUid(), ssoToken);
        							}

        					}else{
        						// Error code 1014 blanks the stored token, so the next login finds
        						// it empty and goes straight to the share page; other errors show
        						// the server message. In both cases the share sign-in page opens
        						// afterwards.
        						if(hull.errMsg == 1014){
        							instance.setSso_tk("");
        							LogInfo.log("ZSM 登陆时的 ssoToken 失效后删除== "+instance.getSso_tk());
        						}else{
        							UITools.showToast(mContext, hull.message);
        						}
        						
        						LetvLoginShareActivity.lunch(mContext);
        					}
        				}
        			});
        		}
        	}else{
        		LetvLoginShareActivity.lunch(mContext);
        	}
        }else{
        	LetvLoginShareActivity.lunch(mContext);
        }
	}




	public void onlyLogin(final Activity mContext, boolean isFirstPage,
			boolean closeOrGoBackIsshow,
			LoginSuccessCallBack mLoginSuccessCallBack) {
		LoginSuccess.getInstance().setmLoginSuccessCallBack(mLoginSuccessCallBack);
		// Opens the account sign-in screen directly, without the token check that login does.
		LetvLoginActivity.lunch(mContext,closeOrGoBackIsshow,true,null,isFirstPage);
	}

	public void messageLogin(Activity mContext, boolean isFirstPage,
			boolean closeOrGoBackIsshow,
			LoginSuccessCallBack mLoginSuccessCallBack) {
		LoginSuccess.getInstance().setmLoginSuccessCallBack(mLoginSuccessCallBack);
		MessageLoginActivity.lunch(mContext,closeOrGoBackIsshow,isFirstPage);
	}




	public void showModifyNicknameDialog(final Activity mContext,
			boolean hasCancleButton, final String nickName, final String uid,ModifyNickNameSuccessCallBack mCallBack) {
		// The dialog cannot be cancelled with back; its button opens the nickname editor with the
		// given nickname and uid.
		ShortcutNicknameDialog dialog = new ShortcutNicknameDialog(mContext, hasCancleButton, new ShortcutNicknameDialog.ShortcutNicknameDialogCallback() {
			
			@Override
			public void onclick() {
				ModifyNickNameActivity.lunch(true,nickName,uid,mContext);
			}
		});
		dialog.setCancelable(false);
		dialog.show();
		ModifyNickNameSuccess.getInstance().setmCallBack(mCallBack);
	}

	public void initLoginSDKCurrentArea(String currenArea) {
		// The area is stored even when offline, so a later initSDK resolves the domain for it; the
		// offline toast needs the context saved by initSDK.
		LetvLoginSdkManager.CURRENTAREA = currenArea;
		if(!NetworkUtils.isNetworkAvailable()){
			UITools.showToast(LetvLoginSdkManager.instance, R.string.net_no); 
		}else{
			GetResponseTask.getGetResponseTaskInstance().getCurrentDomainName(currenArea);
		}
		
	}


	
	
}
