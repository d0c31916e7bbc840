/*
 * Runs every network call of the login SDK through one process-wide instance. Each public request
 * method builds a LetvRequest from a URL supplied by LoginSdkApi, a parser that turns the reply
 * into a bean, and a SimpleResponse callback, then queues it with add(). Most callbacks only log
 * the state and pass result, hull and state unchanged to the caller's SimpleResponse.
 * getCurrentDomainName and getServiceData instead write what they receive into
 * LetvLoginSdkManager, PreferencesManager and HurlStack. Captcha and avatar images skip that
 * pipeline: an AsyncTask downloads the bytes with an Apache HttpClient, reads the captchaId
 * cookie, decodes a Bitmap and hands both to the VfResponseCallback held in a shared field.
 */
package com.letv.loginsdk.network.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.api.LetvRequest;
import com.letv.loginsdk.api.LoginSdkApi;
import com.letv.loginsdk.bean.AgreementBean;
import com.letv.loginsdk.bean.ChechMobBean;
import com.letv.loginsdk.bean.ClientSendCodeBean;
import com.letv.loginsdk.bean.CountryAreaBeanList;
import com.letv.loginsdk.bean.CurrentCountryInfoBean;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.GSMInfo;
import com.letv.loginsdk.bean.GetServiceDataBean;
import com.letv.loginsdk.bean.GetverificationBean;
import com.letv.loginsdk.bean.JudgeLoginBean;
import com.letv.loginsdk.bean.PersonalInfoBean;
import com.letv.loginsdk.bean.UpdateUserInfoBean;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.db.PreferencesManager;
import com.letv.loginsdk.network.volley.HurlStack;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyRequest.RequestManner;
import com.letv.loginsdk.network.volley.VolleyResponse.CacheResponseState;
import com.letv.loginsdk.network.volley.VolleyResponse.NetworkResponseState;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.network.volley.toolbox.VolleyNoCache;
import com.letv.loginsdk.parser.AgreementParser;
import com.letv.loginsdk.parser.CheckMobParder;
import com.letv.loginsdk.parser.ClientSendCodeParser;
import com.letv.loginsdk.parser.CountryAreaParser;
import com.letv.loginsdk.parser.CurrentCountryInfoParser;
import com.letv.loginsdk.parser.GetServiceDataParser;
import com.letv.loginsdk.parser.GetverificationParser;
import com.letv.loginsdk.parser.JudgeLoginParser;
import com.letv.loginsdk.parser.PersonalInfoParser;
import com.letv.loginsdk.parser.UpdateUserInfoParser;
import com.letv.loginsdk.parser.UserBeanParser;
import com.letv.loginsdk.utils.ImageSDCardCacheHelper;
import com.letv.loginsdk.utils.LetvUtils;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.UITools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 功能: 基于volley库获取接口返回的数据
 */
public class GetResponseTask {
	/**
	 * 获取接口返回数据的单实例对象
	 */
	private static volatile GetResponseTask mGetResponseTask = null;
	/**
	 * 图片回调
	 */
	private VfResponseCallback mVfResponseCallback;

	/**
	 * Private so that the only way to get an object is getGetResponseTaskInstance, which keeps one
	 * shared instance and therefore one shared mVfResponseCallback field.
	 */
	private GetResponseTask() {
	}

	/**
	 * 通过双重校验单例获得GetResponseTask实例
	 * 
	 * @return
	 */
	public static GetResponseTask getGetResponseTaskInstance() {
		// The first check avoids taking the lock once the instance exists; the field is volatile
		// so another thread never sees a reference to a partly built object.
		if (mGetResponseTask == null) {
			synchronized (GetResponseTask.class) {
				// Second check inside the lock: two threads that both passed the first check would
				// otherwise each create an instance, and one caller would keep a different object.
				if (mGetResponseTask == null) {
					mGetResponseTask = new GetResponseTask();
				}
			}
		}
		return mGetResponseTask;
	}

	/**
	 * 更新国家地区
	 * 
	 * @param currenArea
	 */
	public void getCurrentDomainName(String currenArea) {
		// Network-only request whose URL is built from currenArea; the reply is parsed into the
		// country record that the callback copies into global state.
		new LetvRequest<CurrentCountryInfoBean>(CurrentCountryInfoBean.class).setRequestType(RequestManner.NETWORK_ONLY).setUrl(LoginSdkApi
				.getInstance().getDomainName(currenArea)).setParser(new CurrentCountryInfoParser()).setCallback(new SimpleResponse<CurrentCountryInfoBean>() {

			@Override
			public void onNetworkResponse(
					VolleyRequest<CurrentCountryInfoBean> request,
					CurrentCountryInfoBean result, DataHull hull,
					NetworkResponseState state) {
				LogInfo.log("ZSM", "getCurrentDomainName onNetworkResponse == "
						+ state);
				// Only SUCCESS is handled; on any other state nothing is written and no message is
				// shown, so the previous domain and area settings stay in place.
				if (state == NetworkResponseState.SUCCESS) {
					if (result != null) {
						// Replaces the global SSO domain with the one for the chosen country.
						LetvLoginSdkManager.domainName = result
								.getCountrySsoUrl();
						// The previous area image, whose path is kept in preferences, is deleted
						// from the SD card before the new URL is stored, so the old file is not
						// left behind.
						String imageSavePath = PreferencesManager
								.getInstance().getCurrentAreaImageUrl();
						if (!TextUtils.isEmpty(imageSavePath)) {
							ImageSDCardCacheHelper
									.removeFileFromSDCard(imageSavePath);
						}
						// Short name, calling code and image URL are written together, so the
						// three preference values always describe the same country after a
						// successful reply.
						PreferencesManager.getInstance()
								.setCurrentAreaShortName(
										result.getCountryID());
						PreferencesManager.getInstance().setCurrentAreaCode(
								result.getCountryCode());
						PreferencesManager.getInstance().setCurrentAreaImageUrl(
								result.getCountryImage());
					} else {
						// SUCCESS with a null result shows the server's hull.message as a toast,
						// using the SDK manager's instance as the context.
						UITools.showToast(LetvLoginSdkManager.instance,
								hull.message);
					}
				}
			}
		}).add();
	}

	/**
	 * 获取网络服务器时间，同步到本地
	 */
	public void getServiceData() {
		new LetvRequest<GetServiceDataBean>(GetServiceDataBean.class)
				.setRequestType(RequestManner.NETWORK_ONLY)
				.setUrl(LoginSdkApi.getInstance().getServiceDataUrl())
				.setParser(new GetServiceDataParser())
				.setCallback(new SimpleResponse<GetServiceDataBean>() {

					@Override
					public void onNetworkResponse(
							VolleyRequest<GetServiceDataBean> request,
							GetServiceDataBean result, DataHull hull,
							NetworkResponseState state) {
						if (state == NetworkResponseState.SUCCESS
								&& result != null) {
							// Stores the server clock minus the local clock, in seconds. For
							// example, a server time of 5000 s and a local time of 4,990,000 ms
							// (4990 s) give an offset of 10.
							PreferencesManager.getInstance().setSCTime(
									result.getStime()
											- System.currentTimeMillis() / 1000);
							// The same offset is also put into the static HurlStack.mSCTime, so
							// HurlStack can read it without going through preferences.
							HurlStack.mSCTime = result.getStime() - System
									.currentTimeMillis() / 1000;
							// The local time at sync is stored in milliseconds, while the offset
							// above is in seconds.
							PreferencesManager.getInstance().setClientTime(
									System.currentTimeMillis());
						}

					}
				}).add();
	}

	/**
	 * 获取图片验证码的url
	 * 
	 * @param mContext
	 */
	public void getGetverification(Context mContext,
			VfResponseCallback vfResponseCallback) {
		// The callback is kept in an instance field, not passed to the task; onPostExecute reads
		// it only when the image arrives, so a later call to this method or to getHeadBitmap
		// replaces it first.
		this.mVfResponseCallback = vfResponseCallback;
		new LetvRequest<GetverificationBean>(GetverificationBean.class)
				.setRequestType(RequestManner.NETWORK_ONLY)
				.setUrl(LoginSdkApi.getInstance().getCaptchaUrl())
				.setParser(new GetverificationParser())
				.setCallback(new SimpleResponse<GetverificationBean>() {

					@Override
					public void onNetworkResponse(
							VolleyRequest<GetverificationBean> request,
							GetverificationBean result, DataHull hull,
							NetworkResponseState state) {
						// Two steps: this request only returns the captcha image URL, then
						// RequestGetverification downloads the image and its cookie.
						if (state == NetworkResponseState.SUCCESS
								&& result != null) {
							LogInfo.log(
									"ZSM == 获取图片验证码 url ==" + result.getUrl());
							// If the URL fails checkURL nothing else happens and the callback is
							// never called.
							if (LetvUtils.checkURL(result.getUrl())) {
								new RequestGetverification().execute(result
										.getUrl());
							}
						}
					}
				}).add();
	}

	/**
	 * 获取第三方登录成功用户的头像图片
	 * 
	 * @param url
	 * @param vfResponseCallback
	 */
	public void getHeadBitmap(String url,
			VfResponseCallback vfResponseCallback) {
		// Shares the same callback field as getGetverification; the last caller's callback is the
		// one onPostExecute uses.
		this.mVfResponseCallback = vfResponseCallback;
		// The avatar is downloaded directly, with no URL lookup first; an invalid URL means the
		// callback is never called.
		if (LetvUtils.checkURL(url)) {
			new RequestGetverification().execute(url);
		}
	}

	/**
	 * 请求国家地区列表
	 */
	public void getCountryAreaTask(
			final SimpleResponse<CountryAreaBeanList> simpleResponse) {
		// Network-only request; the wrapper callback only logs, so the caller handles every state,
		// including failure with a null result.
		new LetvRequest<CountryAreaBeanList>(CountryAreaBeanList.class)
				.setRequestType(RequestManner.NETWORK_ONLY)
				.setUrl(LoginSdkApi.getInstance().getCountryArea())
				.setParser(new CountryAreaParser())
				.setCallback(new SimpleResponse<CountryAreaBeanList>() {

					@Override
					public void onNetworkResponse(
							VolleyRequest<CountryAreaBeanList> request,
							CountryAreaBeanList result, DataHull hull,
							NetworkResponseState state) {
						LogInfo.log("ZSM",
								"getCountryAreaTask onNetworkResponse == "
										+ state);
						// Forwarded unchanged; this class makes no decision on the result.
						simpleResponse.onNetworkResponse(request, result, hull,
								state);
					}
				}).add();
	}

	/**
	 * 获取手机验证码
	 * 
	 * @param mobile
	 * @param ver
	 * @param cookid
	 * @param simpleResponse
	 */
	public void getClientSendCodeTask(String mobile, String ver,
			String cookid, String reg,
			final SimpleResponse<ClientSendCodeBean> simpleResponse) {
		// mobile, ver, cookid and reg all go into the URL built by getClientSendCodeUrl; cookid is
		// the captcha cookie value delivered through VfResponseCallback.
		new LetvRequest<ClientSendCodeBean>(ClientSendCodeBean.class)
				.setRequestType(RequestManner.NETWORK_ONLY)
				.setUrl(LoginSdkApi.getInstance().getClientSendCodeUrl(mobile,
						ver, cookid, reg)).setParser(new ClientSendCodeParser())
				.setCallback(new SimpleResponse<ClientSendCodeBean>() {

					@Override
					public void onNetworkResponse(
							VolleyRequest<ClientSendCodeBean> request,
							ClientSendCodeBean result, DataHull hull,
							NetworkResponseState state) {
						LogInfo.log("ZSM",
								"getClientSendCodeTask onNetworkResponse == "
										+ state);
						// hull.message is read on every state, so this callback expects a non-null
						// hull even on failure.
						LogInfo.log("ZSM", "getClientSendCodeTask hull == "
								+ hull.message);
						simpleResponse.onNetworkResponse(request, result, hull,
								state);
					}
				}).add();
	}

	/**
	 * 获取邮箱验证码
	 * 
	 * @param mobile
	 * @param ver
	 * @param cookid
	 * @param simpleResponse
	 */
	public void getClientSendEmailCodeTask(String mobile, String ver,
			String cookid,
			final SimpleResponse<ClientSendCodeBean> simpleResponse) {
		// Same flow as the SMS code request, but without reg and with the email URL builder; the
		// reply is parsed by the same ClientSendCodeParser into the same bean type.
		new LetvRequest<ClientSendCodeBean>(ClientSendCodeBean.class)
				.setRequestType(RequestManner.NETWORK_ONLY)
				.setUrl(LoginSdkApi.getInstance().getClientSendEmailCodeUrl(
						mobile, ver, cookid))
				.setParser(new ClientSendCodeParser())
				.setCallback(new SimpleResponse<ClientSendCodeBean>() {

					@Override
					public void onNetworkResponse(
							VolleyRequest<ClientSendCodeBean> request,
							ClientSendCodeBean result, DataHull hull,
							NetworkResponseState state) {
						LogInfo.log("ZSM",
								"getClientSendEmailCodeTask onNetworkResponse == "
										+ state);
						LogInfo.log("ZSM",
								"getClientSendEmailCodeTask hull == "
										+ hull.message);
						simpleResponse.onNetworkResponse(request, result, hull,
								state);

					}
				}).add();
	}

	/**
	 * 检验手机号是否注册
	 * 
	 * @param mobile
	 * @param simpleResponse
	 */
	public void getCheckMobileIsExit(String mobile,
			final SimpleResponse<ChechMobBean> simpleResponse) {
		// The mobile and email checks share the parser CheckMobParder and the bean type
		// ChechMobBean; only the URL differs.
		new LetvRequest<ChechMobBean>(ChechMobBean.class)
				.setRequestType(RequestManner.NETWORK_ONLY)
				.setUrl(LoginSdkApi.getInstance().checkMobileExits(mobile))
				.setParser(new CheckMobParder())
				.setCallback(new SimpleResponse<ChechMobBean>() {

					@Override
					public void onNetworkResponse(
							VolleyRequest<ChechMobBean> request,
							ChechMobBean result, DataHull hull,
							NetworkResponseState state) {
						LogInfo.log("ZSM",
								"getCheckMobileIsExit onNetworkResponse == "
										+ state);
						simpleResponse.onNetworkResponse(request, result, hull,
								state);
					}
				}).add();
	}

	/**
	 * 检验邮箱是否注册
	 * 
	 * @param email
	 * @param simpleResponse
	 */
	public void getCheckEmailIsExit(String email,
			final SimpleResponse<ChechMobBean> simpleResponse) {
		new LetvRequest<ChechMobBean>(ChechMobBean.class)
				.setRequestType(RequestManner.NETWORK_ONLY)
				.setUrl(LoginSdkApi.getInstance().checkEmailExits(email))
				.setParser(new CheckMobParder())
				.setCallback(new SimpleResponse<ChechMobBean>() {

					@Override
					public void onNetworkResponse(
							VolleyRequest<ChechMobBean> request,
							ChechMobBean result, DataHull hull,
							NetworkResponseState state) {
						LogInfo.log("ZSM",
								"getCheckEmailIsExit onNetworkResponse == "
										+ state);
						simpleResponse.onNetworkResponse(request, result, hull,
								state);
					}
				}).add();
	}

	/**
	 * 获取服务条款链接地址
	 * 
	 * @param simpleResponse
	 */
	public void getServiceAgreementAddress(
			final SimpleResponse<AgreementBean> simpleResponse) {
		// Fetches the service agreement link; the caller receives the parsed AgreementBean through
		// its own callback.
		new LetvRequest<AgreementBean>(AgreementBean.class)
				.setRequestType(RequestManner.NETWORK_ONLY)
				.setUrl(LoginSdkApi.getInstance().getServiceAgreementUrl())
				.setParser(new AgreementParser())
				.setCallback(new SimpleResponse<AgreementBean>() {

					@Override
					public void onNetworkResponse(
							VolleyRequest<AgreementBean> request,
							AgreementBean result, DataHull hull,
							NetworkResponseState state) {
						LogInfo.log("ZSM",
								"getServiceAgreementAddress onNetworkResponse == "
										+ state);
						simpleResponse.onNetworkResponse(request, result, hull,
								state);
					}
				}).add();
	}

	/**
	 * 获取用户详细信息
	 * 
	 * @param uid
	 * @param simpleResponse
	 */
	public void getUserInfoByUid(String uid,
			final SimpleResponse<PersonalInfoBean> simpleResponse) {
		// The only request here using NETWORK_THEN_CACHE, so the caller may receive both a network
		// reply and a cached one.
		new LetvRequest<PersonalInfoBean>(PersonalInfoBean.class)
				.setRequestType(RequestManner.NETWORK_THEN_CACHE)
				.setUrl(LoginSdkApi.getInstance().getUserByUidUrl(uid))
				.setParser(new PersonalInfoParser())
				.setCallback(new SimpleResponse<PersonalInfoBean>() {

					@Override
					public void onNetworkResponse(
							VolleyRequest<PersonalInfoBean> request,
							PersonalInfoBean result, DataHull hull,
							NetworkResponseState state) {
						LogInfo.log("ZSM",
								"getUserInfoByUid onNetworkResponse == "
										+ state);
						simpleResponse.onNetworkResponse(request, result, hull,
								state);
					}

					// Overridden so cached user info also reaches the caller; the other requests
					// override only onNetworkResponse.
					@Override
					public void onCacheResponse(
							VolleyRequest<PersonalInfoBean> request,
							PersonalInfoBean result, DataHull hull,
							CacheResponseState state) {
						LogInfo.log("ZSM",
								"getUserInfoByUid onCacheResponse == " + state);
						simpleResponse.onCacheResponse(request, result, hull,
								state);
					}
				}).add();
	}

	/**
	 * 更新性别
	 * 
	 * @param uid
	 * @param gender
	 * @param simpleResponse
	 */
	public void updateUserGenderInfo(String uid, int gender,
			final SimpleResponse<UpdateUserInfoBean> simpleResponse) {
		// The gender int is passed to the URL builder as is; this method does not check its range.
		new LetvRequest<UpdateUserInfoBean>(UpdateUserInfoBean.class)
				.setRequestType(RequestManner.NETWORK_ONLY)
				.setUrl(LoginSdkApi.getInstance().getUpdateGenderUrl(uid,
						gender)).setParser(new UpdateUserInfoParser())
				.setCallback(new SimpleResponse<UpdateUserInfoBean>() {

					@Override
					public void onNetworkResponse(
							VolleyRequest<UpdateUserInfoBean> request,
							UpdateUserInfoBean result, DataHull hull,
							NetworkResponseState state) {
						LogInfo.log("ZSM",
								"updateUserGenderInfo onNetworkResponse == "
										+ state);
						simpleResponse.onNetworkResponse(request, result, hull,
								state);

					}
				}).add();
	}

	/**
	 * 修改地址
	 * 
	 * @param uid
	 * @param province
	 * @param city
	 * @param simpleResponse
	 */
	public void updateAreaInfo(String uid, String province, String city,
			final SimpleResponse<UpdateUserInfoBean> simpleResponse) {
		// Province and city go into the URL together in one update request; the reply is parsed
		// into UpdateUserInfoBean like the other profile updates.
		new LetvRequest<UpdateUserInfoBean>(UpdateUserInfoBean.class)
				.setRequestType(RequestManner.NETWORK_ONLY)
				.setUrl(LoginSdkApi.getInstance().getUpdateAddressAreaUrl(uid,
						province, city)).setParser(new UpdateUserInfoParser())
				.setCallback(new SimpleResponse<UpdateUserInfoBean>() {

					@Override
					public void onNetworkResponse(
							VolleyRequest<UpdateUserInfoBean> request,
							UpdateUserInfoBean result, DataHull hull,
							NetworkResponseState state) {
						LogInfo.log("ZSM",
								"updateAreaInfo onNetworkResponse == " + state);
						simpleResponse.onNetworkResponse(request, result, hull,
								state);

					}
				}).add();
	}

	/**
	 * 修改呢称
	 * 
	 * @param uid
	 * @param nickName
	 * @param simpleResponse
	 */
	public void updateUserNickName(String uid, String nickName,
			final SimpleResponse<UpdateUserInfoBean> simpleResponse) {
		new LetvRequest<UpdateUserInfoBean>(UpdateUserInfoBean.class)
				.setRequestType(RequestManner.NETWORK_ONLY)
				.setUrl(LoginSdkApi.getInstance().getUpdateNickNameUrl(uid,
						nickName)).setParser(new UpdateUserInfoParser())
				.setCallback(new SimpleResponse<UpdateUserInfoBean>() {

					@Override
					public void onNetworkResponse(
							VolleyRequest<UpdateUserInfoBean> request,
							UpdateUserInfoBean result, DataHull hull,
							NetworkResponseState state) {
						LogInfo.log("ZSM",
								"updateUserGenderInfo onNetworkResponse == "
										+ state);
						simpleResponse.onNetworkResponse(request, result, hull,
								state);

					}
				}).add();
	}

	/**
	 * 修改生日
	 * 
	 * @param uid
	 * @param birthday
	 * @param simpleResponse
	 */
	public void updateUserBirthday(String uid, String birthday,
			final SimpleResponse<UpdateUserInfoBean> simpleResponse) {
		new LetvRequest<UpdateUserInfoBean>(UpdateUserInfoBean.class)
				.setRequestType(RequestManner.NETWORK_ONLY)
				.setUrl(LoginSdkApi.getInstance()
						.getUpdateBirthdayUrl(uid, birthday))
				.setParser(new UpdateUserInfoParser())
				.setCallback(new SimpleResponse<UpdateUserInfoBean>() {

					@Override
					public void onNetworkResponse(
							VolleyRequest<UpdateUserInfoBean> request,
							UpdateUserInfoBean result, DataHull hull,
							NetworkResponseState state) {
						LogInfo.log("ZSM",
								"updateUserGenderInfo onNetworkResponse == "
										+ state);
						simpleResponse.onNetworkResponse(request, result, hull,
								state);

					}
				}).add();
	}

	/**
	 * 新浪微博登陆
	 * 
	 * @param accessToken
	 * @param uid
	 * @param simpleResponse
	 */
	public void sinaWeiboLoginTask(String accessToken, String uid,
			final SimpleResponse<UserBean> simpleResponse) {
		// The three third-party logins differ only in the URL they build; all share
		// thirdPartLoginTask for parsing and forwarding.
		thirdPartLoginTask(LoginSdkApi.getInstance().getSinaWeiboLoginUrl(
				accessToken, uid), simpleResponse);
	}

	/**
	 * QQ登陆
	 * 
	 * @param accessToken
	 * @param openid
	 * @param appkey
	 * @param simpleResponse
	 */
	public void qqLoginTask(String accessToken, String openid, String appkey,
			final SimpleResponse<UserBean> simpleResponse) {
		thirdPartLoginTask(LoginSdkApi.getInstance().getQQLoginUrl(accessToken,
				openid, appkey), simpleResponse);
	}

	/**
	 * 微信登陆
	 * 
	 * @param accessToken
	 * @param openid
	 * @param simpleResponse
	 */
	public void weixinLoginTask(String accessToken, String openid,
			final SimpleResponse<UserBean> simpleResponse) {
		thirdPartLoginTask(LoginSdkApi.getInstance().getWeixinLoginUrl(accessToken,
				openid), simpleResponse);
	}

	/**
	 * 封装第三方登陆
	 * 
	 * @param url
	 * @param simpleResponse
	 */
	private void thirdPartLoginTask(String url,
			final SimpleResponse<UserBean> simpleResponse) {
		// VolleyNoCache keeps the returned user data out of the request cache, as in getLoginTask
		// and judgeLoginTask.
		new LetvRequest<UserBean>(UserBean.class)
				.setRequestType(RequestManner.NETWORK_ONLY)
				.setCache(new VolleyNoCache()).setUrl(url)
				.setParser(new UserBeanParser())
				.setCallback(new SimpleResponse<UserBean>() {

					@Override
					public void onNetworkResponse(
							VolleyRequest<UserBean> request, UserBean result,
							DataHull hull, NetworkResponseState state) {
						LogInfo.log("ZSM", "thirdPartLoginTask NetworkResponseState == " + state);
						LogInfo.log("ZSM", "thirdPartLoginTask hull == " + hull.message);
						simpleResponse.onNetworkResponse(request, result, hull, state);
						
					}
				}).add();
	}

	/**
	 * 普通登陆
	 * 
	 * @param gmsInfo
	 * @param mobile
	 * @param password
	 * @param vfCode
	 * @param cookeid
	 * @param softID
	 * @param simpleResponse
	 */
	public void getLoginTask(GSMInfo gmsInfo, String mobile, String password,
			String vfCode, String cookeid, String softID,
			final SimpleResponse<UserBean> simpleResponse) {
		// Credentials and device info are sent as POST parameters built by getLoginParameter, not
		// in the URL; no response cache is used.
		new LetvRequest<UserBean>(UserBean.class)
				.setRequestType(RequestManner.NETWORK_ONLY)
				.setCache(new VolleyNoCache())
				.setUrl(LoginSdkApi.getInstance().getLoginBaseUrl())
				.addPostParams(
						LoginSdkApi.getInstance().getLoginParameter(gmsInfo,
								mobile, password, vfCode, cookeid,
								softID)).setParser(new UserBeanParser())
				.setCallback(new SimpleResponse<UserBean>() {

					@Override
					public void onNetworkResponse(
							VolleyRequest<UserBean> request, UserBean result,
							DataHull hull, NetworkResponseState state) {
						LogInfo.log("ZSM", "getLoginTask NetworkResponseState == " + state);
						LogInfo.log("ZSM", "getLoginTask hull == " + hull.message);
						simpleResponse.onNetworkResponse(request, result, hull, state);
						
					}
				}).add();
	}

	/**
	 * 验证登录
	 * 
	 * @param tk
	 * @param simpleResponse
	 */
	public void judgeLoginTask(String tk,
			final SimpleResponse<JudgeLoginBean> simpleResponse) {
		// The token tk is sent as a POST parameter to the verification URL; the parsed
		// JudgeLoginBean goes to the caller unchanged.
		new LetvRequest<JudgeLoginBean>(JudgeLoginBean.class)
				.setRequestType(RequestManner.NETWORK_ONLY)
				.setCache(new VolleyNoCache())
				.setUrl(LoginSdkApi.getInstance().judgeLoginBaseUrl())
				.addPostParams(LoginSdkApi.getInstance().judgeLoginParameter(tk)).setParser(new JudgeLoginParser())
				.setCallback(new SimpleResponse<JudgeLoginBean>() {

					@Override
					public void onNetworkResponse(
							VolleyRequest<JudgeLoginBean> request, JudgeLoginBean result,
							DataHull hull, NetworkResponseState state) {
						LogInfo.log("YDD", "getjudgeLoginTask NetworkResponseState == " + state);
						LogInfo.log("YDD", "judgeLoginTask hull == " + hull.message);
						simpleResponse.onNetworkResponse(request, result, hull, state);
						
					}
				}).add();
	}

	/**
	 * 获取验证码的异步请求
	 * 
	 * @FILE : GetResponseTask.java
	 */
	private class RequestGetverification extends
			AsyncTask<String, Void, RequestCodeImageData> {
		/**
		 * Runs on a background thread; its return value is handed to onPostExecute on the main
		 * thread.
		 */
		@Override
		protected RequestCodeImageData doInBackground(String... str) {

			String baseUrl = str[0];
			HttpGet getMethod = new HttpGet(baseUrl);
			// A new client per download means its cookie store holds only this reply's cookies,
			// which getCaptchaId then reads.
			HttpClient mHttpClient = new DefaultHttpClient();

			try {
				HttpResponse httpResponse = mHttpClient.execute(getMethod);

				LogInfo.log(
						"ZSM",
						" 获取图片验证码="
								+ httpResponse.getStatusLine()
										.getStatusCode());
				// Any status other than 200 returns null, and onPostExecute then does nothing.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					RequestCodeImageData mRequestCodeImageData = new RequestCodeImageData();
					// The captchaId cookie is read right after the reply, before the body is
					// consumed.
					mRequestCodeImageData.cookeid = getCaptchaId(mHttpClient);
					HttpEntity entity = httpResponse.getEntity();
					if (entity == null) {
						LogInfo.log("ZSM", " 获取图片验证码 HttpEntity is null");
					}
					InputStream inputStream = null;
					ByteArrayOutputStream content = new ByteArrayOutputStream();
					try {
						inputStream = entity.getContent();
						// Copies the body in chunks of up to 1024 bytes; a 2500-byte image is read
						// as 1024, 1024 and 452 bytes.
						byte[] BUFFER_STRING = new byte[1024];
						for (int readSize = 0; (readSize = inputStream
								.read(BUFFER_STRING)) != -1;) {
							content.write(BUFFER_STRING, 0, readSize);
						}
					} finally {
						// Closing a ByteArrayOutputStream has no effect on its data, so
						// toByteArray below still returns everything written.
						if (content != null) {
							content.close();
						}
						if (inputStream != null) {
							inputStream.close();
						}

					}
					byte[] datastring = content.toByteArray();
					// decodeByteArray returns null when the bytes are not a decodable image;
					// onPostExecute checks for that.
					mRequestCodeImageData.bitmap = BitmapFactory
							.decodeByteArray(datastring, 0, datastring.length);
					return mRequestCodeImageData;
				} else {
					return null;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				LogInfo.log("ZSM == 获取验证码错误：  " + e.getMessage());
				e.printStackTrace();
			} catch (Exception e) {
				LogInfo.log("ZSM == 获取验证码错误：  " + e.getMessage());
				e.printStackTrace();
			} finally {
				// Runs on every path, including the returns inside try, so each client's
				// connections are released.
				mHttpClient.getConnectionManager().shutdown();
			}
			// Reached only after an exception; the caught errors are logged, and onPostExecute
			// receives null.
			return null;
		}

		@Override
		protected void onPostExecute(
				RequestCodeImageData mRequestCodeImageData) {
			super.onPostExecute(mRequestCodeImageData);
			// A null result or bitmap ends silently; the callback gets no failure signal.
			if (mRequestCodeImageData != null
					&& mRequestCodeImageData.bitmap != null) {
				LogInfo.log("glh", "cookie= "
						+ mRequestCodeImageData.cookeid);
				// The callback may be null if the caller passed none; the image is then dropped.
				if (mVfResponseCallback != null) {
					mVfResponseCallback.responseBitmap(
							mRequestCodeImageData.bitmap,
							mRequestCodeImageData.cookeid);
				}
			}
		}
	}

	/**
	 * 返回cookieId
	 * 
	 * @param mHttpClient
	 * @return
	 */
	private String getCaptchaId(HttpClient mHttpClient) {
		// The cast holds because doInBackground always creates a DefaultHttpClient, which extends
		// AbstractHttpClient.
		List<Cookie> cookies = ((AbstractHttpClient) mHttpClient)
				.getCookieStore().getCookies();
		String cookeId = null;
		// Scans every cookie; if several are named captchaId the last one wins, and with none the
		// result stays null.
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			String cookieName = cookie.getName();
			// The name must match captchaId exactly, with case; an empty or null name is skipped.
			if (!TextUtils.isEmpty(cookieName) && cookieName.equals("captchaId")) {
				cookeId = cookie.getValue();
			}
		}
		return cookeId;
	}

	/**
	 * 保存cookieid 和 bitmap
	 * 
	 * @FILE : GetResponseTask.java
	 */
	private class RequestCodeImageData {
		/**
		 * Decoded captcha or avatar image, null when decoding failed.
		 */
		public Bitmap bitmap;
		/**
		 * Value of the captchaId cookie, null when the reply set none.
		 */
		public String cookeid;
	}

}
