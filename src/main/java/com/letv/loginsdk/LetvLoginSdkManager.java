/*
 * Holds the SDK's process-wide settings in static fields and runs the WeChat sign-in chain.
 * initSDK stores the context and display switches, then asks GetResponseTask to resolve the domain
 * for CURRENTAREA before fetching service data, so a non-default area has to be set before that
 * call. initThirdLogin and showPersonInfo write the same static fields through an instance, so
 * every instance shares them. getAccessTokenByCode trades an authorization code for WeChat tokens
 * and saves them with WXShareprefrenceKeeper. It then calls doWXLoginTask, which signs in with the
 * token and openid and hands the user to LoginSuccess.
 */
package com.letv.loginsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.letv.loginsdk.api.LetvRequest;
import com.letv.loginsdk.api.LoginSdkApi;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.bean.WXLoginBean;
import com.letv.loginsdk.callback.InitThirdLoginInterface;
import com.letv.loginsdk.callback.LoginSuccess;
import com.letv.loginsdk.callback.RegisterShowPersonInfoInterface;
import com.letv.loginsdk.callback.WXLoginTaskInterface;
import com.letv.loginsdk.callback.getAccessTokenByCodeInterface;
import com.letv.loginsdk.db.WXShareprefrenceKeeper;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.parser.WxLoginParser;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.UITools;
import com.letv.tracker2.agnes.Agnes;

public class LetvLoginSdkManager implements InitThirdLoginInterface,RegisterShowPersonInfoInterface, WXLoginTaskInterface,getAccessTokenByCodeInterface{
			
	//第三方登录
	public static  String QQ_APP_ID;
	public static  String QQ_APP_KEY;
	public static  String SINA_APP_KEY;
	public static  String REDIRECT_URL;
	public static  String WX_APP_ID;
	public static  String WX_APP_SECRET;
	/**
	 * Written only by showPersonInfo and false until then.
	 */
	public static boolean showFlag = false;
	
	//设置第三方包名
	public static String platName = "";
	
	/**
	 * Context given to initSDK, null before that call; getInstance returns it as it is, and
	 * LoginSdk.initLoginSDKCurrentArea uses it for its offline toast.
	 */
	public static Context instance = null;
	public static String key = "";
	
	//是否开启LOG日志输出
	public static boolean logInfControl = false;
	
	//注册、登录成功、退出成功toast控制
	public static boolean logistShowControl = true;
	public static boolean loginShowControl = true;
	public static boolean logoutIsShow = true;
	//第三方登录功能控制
	public static boolean thirdPartLogin = true;
	public static boolean useDefaultPersonalPage = true;
	
	//业务线：默认CN
	public static  String CURRENTAREA = "CN";
	public static  String LANGUAGE = "zh-cn";
	
	/**
	 * Taken from the letv.sso.domain system property when it is set, otherwise the built-in
	 * default, read once when the class loads.
	 */
	public static  String domainName = System.getProperty("letv.sso.domain", "https://sso.example");
	
	public synchronized static Context getInstance() {
		LogInfo.log("ZSM == LetvApplication onCreate 3 == "+instance);
        return instance;
    }
	
	public static void initSDK(Context context,String platname,boolean logInfOutputControl,boolean logistShowToastControl,
			boolean loginShowToastControl,boolean logoutButtonIsShow,boolean thirdPartLoginFunction,boolean useDefaultPersonalInfo){
		// These are plain static writes, so a second call replaces every earlier value.
		instance = context;
		platName = platname;
		logInfControl = logInfOutputControl;
		logistShowControl = logistShowToastControl;
		loginShowControl = loginShowToastControl;
		logoutIsShow = logoutButtonIsShow;
		thirdPartLogin = thirdPartLoginFunction;
		useDefaultPersonalPage = useDefaultPersonalInfo;
		// The domain lookup uses whatever CURRENTAREA holds at this moment, "CN" unless
		// initLoginSDKCurrentArea ran first.
		GetResponseTask.getGetResponseTaskInstance().getCurrentDomainName(CURRENTAREA);
		GetResponseTask.getGetResponseTaskInstance().getServiceData();
		Agnes.getInstance().setContext(context);
	}

	@Override
	public void initThirdLogin(String QQ_APP_ID, String QQ_APP_KEY,String SINA_APP_KEY,String REDIRECT_URL, String WX_APP_ID, String WX_APP_SECRET) {
		// Assigning through this still writes the static fields, so the last instance to call this
		// sets the keys for all of them.
		this.QQ_APP_ID = QQ_APP_ID;
		this.QQ_APP_KEY = QQ_APP_KEY;
		this.SINA_APP_KEY = SINA_APP_KEY;
		this.REDIRECT_URL = REDIRECT_URL;
		this.WX_APP_ID = WX_APP_ID;
		this.WX_APP_SECRET = WX_APP_SECRET;
		
	}

	@Override
	public void showPersonInfo(boolean showFlag) {
		this.showFlag = showFlag;
		
	}

	@Override
	public void doWXLoginTask(String access_token, String openid,final Context mContext) {

		// Only status 1 counts as signed in: it shows the success toast if loginShowControl allows
		// and passes the user to LoginSuccess. Status 0 with a message shows that message, and any
		// other status or a null result shows nothing.
		GetResponseTask.getGetResponseTaskInstance().weixinLoginTask(access_token, openid, new SimpleResponse<UserBean>() {

			@Override
			public void onNetworkResponse(VolleyRequest<UserBean> request,
					UserBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
				super.onNetworkResponse(request, result, hull, state);
				LogInfo.log("==Y==WX=state=", state+"==!="+hull.message);
				if(result != null) {
					if(result.getStatus()==1){
						UITools.showToast(mContext, R.string.login_success,LetvLoginSdkManager.loginShowControl);
						LoginSuccess.getInstance().callBack(result);
						
					} else if( result.getStatus() == 0 && !TextUtils.isEmpty(result.getMessage()) ) {
						UITools.showToast(mContext, result.getMessage());
					}
				}
			}

	});
	}

	@Override
	public void getAccessTokenByCode(String code, String appid, String secret,final Context mContext) {
		LogInfo.log("ZSM", "getAccessTokenByCode code == "+code+"  appid == "+appid);
		// Network-only request built from code, appid and secret with the authorization_code grant
		// type; WxLoginParser turns the reply into a WXLoginBean.
		new LetvRequest<WXLoginBean>(WXLoginBean.class)
		.setRequestType(VolleyRequest.RequestManner.NETWORK_ONLY)
		.setUrl(LoginSdkApi.getInstance().getWXTokenByCode(0, code, appid, secret,"authorization_code"))
		.setParser(new WxLoginParser())
		.setCallback(new SimpleResponse<WXLoginBean>(){

			@Override
			public void onNetworkResponse(VolleyRequest<WXLoginBean> request,
					WXLoginBean result, DataHull hull,
					VolleyResponse.NetworkResponseState state) {
				LogInfo.log("ZSM", "getAccessTokenByCode onNetworkResponse == "+state);
				switch (state) {
				case SUCCESS:
					LogInfo.log("ZSM", "wxloginbean   " +result.toString());
					// The tokens and expiry are stored before sign-in is attempted, so they stay
					// saved whatever doWXLoginTask's outcome.
					WXShareprefrenceKeeper.writeAccessToken(mContext, result.getmWxAccessToken());
					WXShareprefrenceKeeper.writeExpiresin(mContext, result.getmWxExpiresIn());
					WXShareprefrenceKeeper.writeRefreshToken(mContext, result.getmRefreshToken());
					doWXLoginTask(result.getmWxAccessToken(), result.getmOpenId(),mContext);
					((Activity) mContext).finish();
					break;
				// Only NETWORK_ERROR gets a toast; any other non-success state ends with no
				// message.
				case NETWORK_ERROR:
					UITools.showToast(mContext, R.string.net_no);
					break;
				}
			}

			@Override
			public void onErrorReport(VolleyRequest<WXLoginBean> request,String errorInfo) {
				LogInfo.log("ZSM", "getAccessTokenByCode onErrorReport == "+errorInfo);
				super.onErrorReport(request,errorInfo);
			}
			
		})
		.add();
	}

	

}
