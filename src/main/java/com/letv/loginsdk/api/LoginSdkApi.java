/*
 * Builds the request URLs and parameter maps for an account service's endpoints: country and
 * domain lookup, server time, captcha, verification codes, registration, login, token checks,
 * profile updates and third-party sign-in. Query-style endpoints collect name-value pairs, sort
 * them by name with ComparatorValuePair and pass the list and a base URL to
 * ParameterBuilder.getQueryUrl. Form-style endpoints are split into a base-URL getter and a
 * separate HashMap of parameters. Host, language, platform and area come from static fields on
 * LetvLoginSdkManager, read on each call, so whatever they hold at that moment goes into the
 * request. Every parameter list and map built here includes version=3.0.
 */
package com.letv.loginsdk.api;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.bean.GSMInfo;
import com.letv.loginsdk.db.PreferencesManager;
import com.letv.loginsdk.network.volley.toolbox.ParameterBuilder;
import com.letv.loginsdk.utils.LetvUtils;
import com.letv.loginsdk.utils.LogInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class LoginSdkApi {

	/**
	 * The one shared instance, created lazily by getInstance. It is volatile so that a thread
	 * seeing a non-null reference also sees the fully constructed object.
	 */
	private static volatile LoginSdkApi instance = null;

	/**
	 * Path prefix placed between domainName and each endpoint name on the domainName-based calls.
	 * For a domainName D, getLoginBaseUrl returns D/SdkAccount/login. It is not used by the calls
	 * whose host comes from a system property or a fixed address.
	 */
	private String URL_HEAD = "/SdkAccount/";

	/**
	 * A private constructor means the class can only be obtained through getInstance.
	 */
	private LoginSdkApi() {
	}

	public static LoginSdkApi getInstance() {

		// The first null check avoids taking the lock once the instance exists.
		if (instance == null) {
			synchronized (LoginSdkApi.class) {
				// The second check runs under the class lock. If two threads both passed the first
				// check, only the first to enter creates the object, and the second returns that
				// same object.
				if (instance == null) {
					instance = new LoginSdkApi();
				}
			}
		}
		return instance;
	}

	/**
	 * Orders pairs by parameter name only, so the query order depends on names and not on the
	 * order the add calls were written. It is an inner class, and each method here creates it from
	 * inside the instance.
	 */
	public class ComparatorValuePair implements Comparator<BasicNameValuePair> {
		@Override
		public int compare(BasicNameValuePair arg0, BasicNameValuePair arg1) {
			// Uses String.compareTo, which compares character codes and is case-sensitive. For
			// example, "captchaId" sorts before "captchaValue" because 'I' is below 'V', and
			// "equipID" sorts before "equipType". Pairs with equal names keep their insertion
			// order because Collections.sort is stable.
			return arg0.getName().compareTo(arg1.getName());
		}
	}

	/**
	 * Shared key names for request parameters. VERSION_KEY is the key this class uses for the
	 * version=3.0 pair on every request it builds.
	 */
	public interface PUBLIC_PARAMETERS {
		public static final String VERSION_KEY = "version";
		public static final String MOD_KEY = "mod";
		public static final String CTL_KEY = "ctl";
		public static final String ACT_KEY = "act";
		public static final String ID_KEY = "id";
		public static final String CT_KEY = "ct";
		public static final String MARKID_KEY = "markid";
		public static final String PCODE_KEY = "pcode";
		public static final String LUAMOD_KEY = "luamod";
	};

	public String getServiceDataUrl() {
		// The host can be overridden with the JVM system property letv.sso.host. When it is unset,
		// the literal default is used, and it does not depend on domainName.
		String baseUrl = System.getProperty("letv.sso.host", "https://sso.le.com") + "/open/time";

		List<BasicNameValuePair> queryParameter = new ArrayList<BasicNameValuePair>();

		queryParameter.add(new BasicNameValuePair(PUBLIC_PARAMETERS.VERSION_KEY,
				"3.0"));
		// With a single pair there is nothing to reorder, so the list reaches getQueryUrl
		// unchanged.
		Collections.sort(queryParameter, new ComparatorValuePair());
		// The logged string comes from its own getQueryUrl call on the same sorted list as the
		// returned value.
		LogInfo.log("YDD", "getServiceData url == " + ParameterBuilder.getQueryUrl(queryParameter, baseUrl));
		return ParameterBuilder.getQueryUrl(queryParameter, baseUrl);
	}



	public String getDomainName(String curren_area) {
		// The country value is the caller's argument, not LetvLoginSdkManager.CURRENTAREA. This
		// lets the domain for a given area be looked up before any global area is chosen.
		String baseUrl = System.getProperty("letv.sso.host", "https://sso.le.com") + "/sdkAccount/getCurCountryInfo?";

		List<BasicNameValuePair> queryParameter = new ArrayList<BasicNameValuePair>();
		queryParameter.add(new BasicNameValuePair("plat", LetvLoginSdkManager.platName));
		queryParameter.add(new BasicNameValuePair("country", curren_area));

		queryParameter.add(new BasicNameValuePair(PUBLIC_PARAMETERS.VERSION_KEY,
				"3.0"));
		// Insertion order plat, country, version sorts to country, plat, version.
		Collections.sort(queryParameter, new ComparatorValuePair());
		LogInfo.log("YDD", "getAreDomainName url == " + ParameterBuilder.getQueryUrl(queryParameter, baseUrl));
		return ParameterBuilder.getQueryUrl(queryParameter, baseUrl);
	}

	//修改头像
	public String getUploadHeadUrl(){
		// The upload endpoint comes back bare, with no lang or version query pairs, unlike the
		// other domainName-based getters that build query lists.
		return LetvLoginSdkManager.domainName + URL_HEAD +"uploadAvatar";
	}



	/*获取消息通道
*/
	public String getMessageChannel() {
		// The base is domainName plus URL_HEAD plus getMsgChannel. The query carries only lang and
		// version.
		String baseUrl = LetvLoginSdkManager.domainName + URL_HEAD + "getMsgChannel";

		List<BasicNameValuePair> queryParameter = new ArrayList<BasicNameValuePair>();
		queryParameter.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
		queryParameter.add(new BasicNameValuePair(PUBLIC_PARAMETERS.VERSION_KEY,
				"3.0"));
		Collections.sort(queryParameter, new ComparatorValuePair());
		LogInfo.log("ZSM", "getMessageChannel url == " + ParameterBuilder.getQueryUrl(queryParameter, baseUrl));
		return ParameterBuilder.getQueryUrl(queryParameter, baseUrl);
	}

	//根据手机号码检测该手机号码是否被注册
	public String checkMobileExits(String mobile) {

		// The mobile number becomes a path segment, not a query parameter, and is appended as a
		// single encoded segment.
		String baseUrl = LetvLoginSdkManager.domainName + URL_HEAD
				+ "checkMobileExists/mobile/" + encodePathSegment(mobile);

		// The query holds only lang and version. The number being checked travels in the path
		// built above.
		List<BasicNameValuePair> queryParameter = new ArrayList<BasicNameValuePair>();

		queryParameter.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
		queryParameter.add(new BasicNameValuePair(PUBLIC_PARAMETERS.VERSION_KEY,
				"3.0"));
		// lang already sorts before version, so the order is unchanged. The sort keeps the result
		// independent of the add order if more pairs are added.
		Collections.sort(queryParameter, new ComparatorValuePair());
		LogInfo.log("ZSM", "checkMobileExits url == " + ParameterBuilder.getQueryUrl(queryParameter, baseUrl));
		return ParameterBuilder.getQueryUrl(queryParameter, baseUrl);
	}


	/**
	 * Turns a value into one URL path segment. URLEncoder produces form encoding, where a space
	 * becomes '+', so each '+' is replaced with %20.
	 */
	private static String encodePathSegment(String value) {
		try {
			// A literal plus in the input is encoded as %2B before the replace runs, so only
			// former spaces change. For example, "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc".
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch should not be
			// reached in practice. If it is, the value goes into the path unencoded.
			return value;
		}
	}

	/**
	 * For an address such as "a b@x", encodePathSegment yields "a%20b%40x", because '@' is outside
	 * URLEncoder's unreserved set.
	 */
	public String checkEmailExits(String email) {
		// The email is placed in the path as a single encoded segment, the same way as the mobile
		// number in checkMobileExits.
		String baseUrl = LetvLoginSdkManager.domainName + URL_HEAD + "checkEmailExists/email/" + encodePathSegment(email);


		// As in checkMobileExits, the query carries only lang and version.
		List<BasicNameValuePair> queryParameter = new ArrayList<BasicNameValuePair>();
		queryParameter.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
		queryParameter.add(new BasicNameValuePair(PUBLIC_PARAMETERS.VERSION_KEY,
				"3.0"));
		Collections.sort(queryParameter, new ComparatorValuePair());
		LogInfo.log("YDD", "checkEmailExits url == " + ParameterBuilder.getQueryUrl(queryParameter, baseUrl));
		return ParameterBuilder.getQueryUrl(queryParameter, baseUrl);
	}



	/**
	 * 获取服务协议
	 *
	 */
	public String getServiceAgreementUrl() {
		// The area comes from the global LetvLoginSdkManager.CURRENTAREA at call time, unlike
		// getDomainName, which takes it as an argument.
		String baseUrl = LetvLoginSdkManager.domainName + URL_HEAD + "getProtocol";
		List<BasicNameValuePair> queryParameter = new ArrayList<BasicNameValuePair>();
		queryParameter.add(new BasicNameValuePair("plat", LetvLoginSdkManager.platName));
		queryParameter.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
		queryParameter.add(new BasicNameValuePair("country", LetvLoginSdkManager.CURRENTAREA));
		queryParameter.add(new BasicNameValuePair(PUBLIC_PARAMETERS.VERSION_KEY,
				"3.0"));
		// plat, lang, country, version sorts to country, lang, plat, version.
		Collections.sort(queryParameter, new ComparatorValuePair());
		LogInfo.log("YDD", "getServiceAgreement url == " + ParameterBuilder.getQueryUrl(queryParameter, baseUrl));
		return ParameterBuilder.getQueryUrl(queryParameter, baseUrl);
	}
	/**
	 * 根据uid获取用户信息
	 *
	 */
	public String getUserByUidUrl(String uid) {
		// The uid is concatenated without encodePathSegment, so it must already be valid as a path
		// segment. The two fixed segments dlevel and total always follow it.
		String baseUrl =  LetvLoginSdkManager.domainName
				+ URL_HEAD + "getUserByID/uid/" + uid + "/" +"dlevel"+ "/" + "total";
		List<BasicNameValuePair> queryParameter = new ArrayList<BasicNameValuePair>();
		queryParameter.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
		queryParameter.add(new BasicNameValuePair(PUBLIC_PARAMETERS.VERSION_KEY,
				"3.0"));
		Collections.sort(queryParameter, new ComparatorValuePair());
		LogInfo.log("ZSM", "getUserByUidUrl url == " + ParameterBuilder.getQueryUrl(queryParameter, baseUrl));
		return ParameterBuilder.getQueryUrl(queryParameter, baseUrl);
	}

	//修改性别
	public String getUpdateGenderUrl(String uid, int genderType) {
		// The int is turned into a string, so 2 becomes "2". The other four fields are passed as
		// empty strings, and getUpdateUserInfoUrl still sends them as empty pairs.
		String url = getUpdateUserInfoUrl(uid, genderType + "", "", "", "", "");
		return url;
	}

	//修改昵称
	public String getUpdateNickNameUrl(String uid, String nickName) {
		// Only nickname is filled. gender, province, city and birthday are sent as empty values.
		String url = getUpdateUserInfoUrl(uid, "", nickName, "", "", "");
		return url;

	}

	//更新地区
	public String getUpdateAddressAreaUrl(String uid, String province, String city) {
		// Province and city are updated together. The other fields go out empty.
		String url = getUpdateUserInfoUrl(uid, "", "", province, city, "");
		return url;
	}

	//更新生日
	public String getUpdateBirthdayUrl(String uid, String time) {
		// time fills the birthday pair unchanged. The other fields go out empty.
		String url = getUpdateUserInfoUrl(uid, "", "", "", "", time);
		return url;
	}


	//根据用户更新用户信息
	public String getUpdateUserInfoUrl(String uid, String gender, String nickName,
									   String province, String city, String birthday) {
		// All five profile fields are always added, including empty ones. Callers such as
		// getUpdateNickNameUrl pass "" for the fields they are not changing.
		String baseUrl = LetvLoginSdkManager.domainName + URL_HEAD + "updateUserInfo?";

		List<BasicNameValuePair> queryParameter = new ArrayList<BasicNameValuePair>();
		queryParameter.add(new BasicNameValuePair("uid", uid));
		// The local IP is looked up on each call, so it reflects the network at the moment the URL
		// is built.
		queryParameter.add(new BasicNameValuePair("ip", LetvUtils.getLocalIpAddress()));
		queryParameter.add(new BasicNameValuePair("gender",gender));
		queryParameter.add(new BasicNameValuePair("birthday", birthday));
		queryParameter.add(new BasicNameValuePair("nickname", nickName));
		queryParameter.add(new BasicNameValuePair("province", province));
		queryParameter.add(new BasicNameValuePair("city", city));
		// The session token is read from PreferencesManager at call time, so this URL carries the
		// token stored when it is built.
		queryParameter.add(new BasicNameValuePair("tk", PreferencesManager.getInstance().getSso_tk()));
		queryParameter.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
		queryParameter.add(new BasicNameValuePair(PUBLIC_PARAMETERS.VERSION_KEY,
				"3.0"));

		// Insertion order uid, ip, gender, birthday, nickname, province, city, tk, lang, version
		// sorts to birthday, city, gender, ip, lang, nickname, province, tk, uid, version.
		Collections.sort(queryParameter, new ComparatorValuePair());
		// the query carries the sso token, so only the base url is logged
		LogInfo.log("ZSM", "getUpdateUserInfoUrl url == " + baseUrl);
		return ParameterBuilder.getQueryUrl(queryParameter, baseUrl);
	}


	/**
	 * 获取地区
	 *
	 */
	public String getAreaUrl() {
		// This builds the same lang-and-version query as getCaptchaUrl and getCountryArea,
		// differing only in the endpoint name.
		String baseUrl = LetvLoginSdkManager.domainName + URL_HEAD + "getArea";

		List<BasicNameValuePair> queryParameter = new ArrayList<BasicNameValuePair>();
		queryParameter.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
		queryParameter.add(new BasicNameValuePair(PUBLIC_PARAMETERS.VERSION_KEY,
				"3.0"));
		Collections.sort(queryParameter, new ComparatorValuePair());
		LogInfo.log("ZSM", "getAreaUrl url == " + ParameterBuilder.getQueryUrl(queryParameter, baseUrl));
		return ParameterBuilder.getQueryUrl(queryParameter, baseUrl);
	}

    /**
     * The caller supplies the action, so one builder serves several code-sending purposes. The
     * cookeid argument is sent under the name captchaId.
     */
    public String getClientSendCodeUrl(String mobile, String captchaValue,
                                       String cookeid, String action) {
		String baseUrl = LetvLoginSdkManager.domainName + URL_HEAD
				+ "clientSendCode?";

        List<BasicNameValuePair> queryParameter=new ArrayList<BasicNameValuePair>();

        queryParameter.add(new BasicNameValuePair("action", action));
        queryParameter.add(new BasicNameValuePair("captchaId",cookeid));
        queryParameter.add(new BasicNameValuePair("captchaValue", captchaValue));
        // This request carries a device ID generated from the manager instance. The form-style
        // maps below send equipID as an empty string instead.
        queryParameter.add(new BasicNameValuePair("equipID", LetvUtils.generateDeviceId(LetvLoginSdkManager.instance)));
        queryParameter.add(new BasicNameValuePair("equipType", LetvUtils.getDeviceName()));
        queryParameter.add(new BasicNameValuePair("imei", LetvUtils.getIMEI()));
        queryParameter.add(new BasicNameValuePair("ip", LetvUtils.getLocalIpAddress()));
        queryParameter.add(new BasicNameValuePair("mac", LetvUtils.getMacAddress()));
        queryParameter.add(new BasicNameValuePair("mobile", mobile));
        queryParameter.add(new BasicNameValuePair("plat", LetvLoginSdkManager.platName));
        queryParameter.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
        queryParameter.add(new BasicNameValuePair(PUBLIC_PARAMETERS.VERSION_KEY, "3.0"));

        // lang was added after plat but sorts between ip and mac. The result is action, captchaId,
        // captchaValue, equipID, equipType, imei, ip, lang, mac, mobile, plat, version.
        Collections.sort(queryParameter, new ComparatorValuePair());
		LogInfo.log("ZSM", "getClientSendCodeUrl url == " + ParameterBuilder.getQueryUrl(queryParameter, baseUrl));
		return ParameterBuilder.getQueryUrl(queryParameter, baseUrl);
	}

	public String getClientSendEmailCodeUrl(String email, String captchaValue, String captchaId) {

		// The email-code endpoint sends its values in a query string, like getClientSendCodeUrl,
		// rather than in a parameter map.
		String baseUrl = LetvLoginSdkManager.domainName + URL_HEAD
				+ "sendEmailCode";
		List<BasicNameValuePair> queryParameter = new ArrayList<BasicNameValuePair>();

		queryParameter.add(new BasicNameValuePair("email", email));
		queryParameter.add(new BasicNameValuePair("captchaId", captchaId));
		queryParameter.add(new BasicNameValuePair("captchaValue", captchaValue));
		queryParameter.add(new BasicNameValuePair("plat", LetvLoginSdkManager.platName));
		queryParameter.add(new BasicNameValuePair("ip", LetvUtils.getLocalIpAddress()));
		// The action is fixed to "reg" here, whereas getClientSendCodeUrl takes the action from
		// its caller.
		queryParameter.add(new BasicNameValuePair("action", "reg"));
		queryParameter.add(new BasicNameValuePair("equipID", LetvUtils.generateDeviceId(LetvLoginSdkManager.instance)));
		queryParameter.add(new BasicNameValuePair("equipType", LetvUtils.getDeviceName()));
		queryParameter.add(new BasicNameValuePair("imei", LetvUtils.getIMEI()));
		queryParameter.add(new BasicNameValuePair("mac", LetvUtils.getMacAddress()));
		// The global CURRENTAREA is included as country. The mobile variant has no country pair.
		queryParameter.add(new BasicNameValuePair("country", LetvLoginSdkManager.CURRENTAREA));
		queryParameter.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
		queryParameter.add(new BasicNameValuePair(PUBLIC_PARAMETERS.VERSION_KEY,
				"3.0"));
		Collections.sort(queryParameter, new ComparatorValuePair());
		LogInfo.log("YDD", "getClientSendEmailCodeUrl url == " + ParameterBuilder.getQueryUrl(queryParameter, baseUrl));
		return ParameterBuilder.getQueryUrl(queryParameter, baseUrl);
	}

	/**
	 * Only the endpoint string is returned. Its parameters come separately from
	 * getShortRegAndLoginParameter.
	 */
	public String getShortRegAndLoginBaseUrl() {
		String url = LetvLoginSdkManager.domainName + URL_HEAD
				+ "mobileShortRegAndLogin";
		return url;
	}

	/**
	 * A HashMap has no defined order, so nothing is sorted here. Each put uses a distinct key, so
	 * no value overwrites another.
	 */
	public HashMap<String, String> getShortRegAndLoginParameter(String captchaValue,
															   String cookieid, String mobile, String code) {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("mobile", mobile);
		LogInfo.log("YDD  phone", mobile);
		params.put("code", code);
		params.put("captchaValue", captchaValue);
		params.put("captchaId", cookieid);
		params.put("plat", LetvLoginSdkManager.platName);
		// The action is fixed to "shortloginreg" for this combined register-and-login request.
		params.put("action", "shortloginreg");
		params.put("ip", LetvUtils.getLocalIpAddress());
		params.put("equipType", LetvUtils.getDeviceName());
		// equipID is sent empty here, unlike the generated device ID in getClientSendCodeUrl.
		params.put("equipID", "");
		params.put("mac", LetvUtils.getMacAddress());
		params.put("imei", LetvUtils.getIMEI());
		params.put("lang", LetvLoginSdkManager.LANGUAGE);
		params.put(PUBLIC_PARAMETERS.VERSION_KEY, "3.0");
		return params;
	}



	/**
	 * Only the endpoint string is returned. Its parameters come from getRegisterParameter.
	 */
	public String getRegisterBaseUrl() {
		String url = LetvLoginSdkManager.domainName + URL_HEAD + "regUser";
		return url;
	}

	public HashMap<String, String> getRegisterParameter(String softID, String mobile,
														String psw, String code) {

		HashMap<String, String> params = new HashMap<String, String>();
		// The mobile number goes under the key loginname, the same key getLoginParameter uses.
		params.put("loginname", mobile);
		params.put("password", psw);
		params.put("plat", LetvLoginSdkManager.platName);
		//-----------------添加验证码---------------------------
		params.put("code", code);
		params.put("ip", LetvUtils.getLocalIpAddress());
		params.put("mac", LetvUtils.getMacAddress());
		params.put("imei", LetvUtils.getIMEI());
		// A separate device identifier from generate_DeviceId fills deviceid, while equipID stays
		// empty.
		params.put("deviceid", LetvUtils.generate_DeviceId());
		params.put("equipID", "");
		params.put("softID", softID);
		params.put("lang", LetvLoginSdkManager.LANGUAGE);
		params.put(PUBLIC_PARAMETERS.VERSION_KEY, "3.0");
		return params;
	}

	public String getLoginBaseUrl() {
		String url = LetvLoginSdkManager.domainName + URL_HEAD + "login";
		return url;
	}

	/**
	 * Only the token-check endpoint string is returned. Its parameters come from
	 * judgeLoginParameter.
	 */
	public String judgeLoginBaseUrl() {
		String url = LetvLoginSdkManager.domainName + URL_HEAD + "checkTk";
		return url;
	}

	/**
	 * The token is the caller's argument here, not the one read from PreferencesManager in
	 * getUpdateUserInfoUrl.
	 */
	public HashMap<String, String> judgeLoginParameter(String tk) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tk", tk);
		params.put("ip", LetvUtils.getLocalIpAddress());
		params.put("plat", LetvLoginSdkManager.platName);
		params.put("equipType",LetvUtils.getDeviceName() );
		params.put("equipID", "");
		params.put("imei", LetvUtils.getIMEI());
		params.put("mac", LetvUtils.getMacAddress());
		params.put("lang", LetvLoginSdkManager.LANGUAGE);
		params.put(PUBLIC_PARAMETERS.VERSION_KEY, "3.0");

		return params;
	}

	/**
	 * gmsInfo is dereferenced for cid, lac, latitude and longitude, so it must be non-null. Each
	 * of these is turned into a string by concatenating it with "".
	 */
	public HashMap<String,String> getLoginParameter(GSMInfo gmsInfo,String mobile,String psw,
													String vfCode,String cookeid,String softID){
		HashMap<String, String> params = new HashMap<String, String>();
		// The cookeid argument is sent under captchaId.
		params.put("captchaId", cookeid);
		params.put("cid", "" + gmsInfo.cid);
		params.put("equipType", LetvUtils.getDeviceName());
		params.put("equipID", "");
		params.put("imei", LetvUtils.getIMEI());
		params.put("ip", LetvUtils.getLocalIpAddress());
		params.put("lac", "" + gmsInfo.lac);
		params.put("lang", LetvLoginSdkManager.LANGUAGE);
		params.put("latitude", "" + gmsInfo.latitude);
		params.put("loginname", mobile);
		params.put("longitude", "" + gmsInfo.longitude);
		params.put("mac", LetvUtils.getMacAddress());
		params.put("password", psw);
		params.put("plat", LetvLoginSdkManager.platName);
		params.put("softID", softID);
		// vfCode is sent under the key verify, not captchaValue.
		params.put("verify", vfCode);
		params.put(PUBLIC_PARAMETERS.VERSION_KEY, "3.0");

		return params;
	}
    /*getCaptchaUrl：/SdkAccount/getCaptcha*/
	public String getCaptchaUrl() {

		// The captcha endpoint takes only lang and version.
		String baseUrl = LetvLoginSdkManager.domainName + URL_HEAD + "getCaptcha";
		List<BasicNameValuePair> queryParameter = new ArrayList<BasicNameValuePair>();
		queryParameter.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
		queryParameter.add(new BasicNameValuePair(PUBLIC_PARAMETERS.VERSION_KEY,
				"3.0"));
		Collections.sort(queryParameter, new ComparatorValuePair());
		LogInfo.log("ZSM", "getCaptchaUrl url == " + ParameterBuilder.getQueryUrl(queryParameter, baseUrl));
		return ParameterBuilder.getQueryUrl(queryParameter, baseUrl);
	}
    //  getCountryArea：/SdkAccount/getCountry
	public String getCountryArea() {

		// The same lang-and-version query is built for the country list endpoint.
		String baseUrl = LetvLoginSdkManager.domainName + URL_HEAD + "getCountry";
		List<BasicNameValuePair> queryParameter = new ArrayList<BasicNameValuePair>();
		queryParameter.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
		queryParameter.add(new BasicNameValuePair(PUBLIC_PARAMETERS.VERSION_KEY,
				"3.0"));
		Collections.sort(queryParameter, new ComparatorValuePair());
		LogInfo.log("ZSM", "getCountryAreaUrl url == " + ParameterBuilder.getQueryUrl(queryParameter, baseUrl));
		return ParameterBuilder.getQueryUrl(queryParameter, baseUrl);
	}

	public String getSinaWeiboLoginUrl(String weiboToken,String uid) {
		// The host comes from a different system property, letv.oauth.host, with its own default.
		// The three third-party login builders can therefore point somewhere other than both
		// domainName and the letv.sso.host calls.
		String baseUrl = System.getProperty("letv.oauth.host", "https://sso.letv.com") + "/oauth/appssosina";
		List<BasicNameValuePair> queryParameter = new ArrayList<BasicNameValuePair>();
		queryParameter.add(new BasicNameValuePair("access_token", weiboToken));
		queryParameter.add(new BasicNameValuePair("uid", uid));
		queryParameter.add(new BasicNameValuePair("plat",LetvLoginSdkManager.platName));
		queryParameter.add(new BasicNameValuePair("equipType", LetvUtils.getDeviceName()));
		queryParameter.add(new BasicNameValuePair("equipID", ""));
		queryParameter.add(new BasicNameValuePair("imei", LetvUtils.getIMEI()));
		queryParameter.add(new BasicNameValuePair("mac", LetvUtils.getMacAddress()));
		queryParameter.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
		queryParameter.add(new BasicNameValuePair(PUBLIC_PARAMETERS.VERSION_KEY,
				"3.0"));
		Collections.sort(queryParameter, new ComparatorValuePair());
		// Only the base URL is logged, so the access token in the query does not appear in this
		// log line.
		LogInfo.log("ZSM", "getSinaWeiboLoginUrl url == " + baseUrl);
		return ParameterBuilder.getQueryUrl(queryParameter, baseUrl);

	}

	/**
	 * This takes the same shape as getSinaWeiboLoginUrl, adding openid and appkey and leaving out
	 * uid.
	 */
	public String getQQLoginUrl(String qqToken,String openid,String appkey) {
		String baseUrl = System.getProperty("letv.oauth.host", "https://sso.letv.com") + "/oauth/appssoqq";
		List<BasicNameValuePair> queryParameter = new ArrayList<BasicNameValuePair>();
		queryParameter.add(new BasicNameValuePair("access_token", qqToken));
		queryParameter.add(new BasicNameValuePair("openid", openid));
		queryParameter.add(new BasicNameValuePair("appkey", appkey));
		queryParameter.add(new BasicNameValuePair("plat",LetvLoginSdkManager.platName));
		queryParameter.add(new BasicNameValuePair("equipType", LetvUtils.getDeviceName()));
		queryParameter.add(new BasicNameValuePair("equipID", ""));
		queryParameter.add(new BasicNameValuePair("imei", LetvUtils.getIMEI()));
		queryParameter.add(new BasicNameValuePair("mac", LetvUtils.getMacAddress()));
		queryParameter.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
		queryParameter.add(new BasicNameValuePair(PUBLIC_PARAMETERS.VERSION_KEY,
				"3.0"));
		Collections.sort(queryParameter, new ComparatorValuePair());
		// Only the base URL is logged, so the token and appkey are kept out of the log line.
		LogInfo.log("ZSM", "getSinaWeiboLoginUrl url == " + baseUrl);
		return ParameterBuilder.getQueryUrl(queryParameter, baseUrl);

	}

	/**
	 * This sends fewer device fields than the other two third-party builders: no equipType,
	 * equipID, imei or mac.
	 */
	public String getWeixinLoginUrl(String mAccesstoken,String mOpenId) {
		String baseUrl = System.getProperty("letv.oauth.host", "https://sso.letv.com") + "/oauth/appssoweixin";
		List<BasicNameValuePair> queryParameter = new ArrayList<BasicNameValuePair>();
		queryParameter.add(new BasicNameValuePair("access_token", mAccesstoken));
		queryParameter.add(new BasicNameValuePair("openid", mOpenId));
		queryParameter.add(new BasicNameValuePair("plat",LetvLoginSdkManager.platName));
		queryParameter.add(new BasicNameValuePair("lang", LetvLoginSdkManager.LANGUAGE));
		queryParameter.add(new BasicNameValuePair(PUBLIC_PARAMETERS.VERSION_KEY,
				"3.0"));
		Collections.sort(queryParameter, new ComparatorValuePair());
		LogInfo.log("ZSM", "getSinaWeiboLoginUrl url == " + baseUrl);
		return ParameterBuilder.getQueryUrl(queryParameter, baseUrl);

	}

	public String getWXTokenByCode(int mType, String code,String mAppId,String mSectet,String grant_type) {
        // The host is a fixed literal, independent of domainName and of both system properties.
        String baseUrl = "https://api.weixin.qq.com/sns/oauth2/access_token";
        List<BasicNameValuePair> queryParameter = new ArrayList<BasicNameValuePair>();
        queryParameter.add(new BasicNameValuePair("code", code));
        queryParameter.add(new BasicNameValuePair("appid", mAppId));
        queryParameter.add(new BasicNameValuePair("secret", mSectet));
        queryParameter.add(new BasicNameValuePair("grant_type", grant_type));
        // There is no Collections.sort call here, so the pairs reach getQueryUrl in insertion
        // order: code, appid, secret, grant_type, version.
        queryParameter.add(new BasicNameValuePair(PUBLIC_PARAMETERS.VERSION_KEY,
                "3.0"));

        // Only the base URL is logged, so the code and secret pairs do not appear in this log
        // line.
        LogInfo.log("ZSM", "getWXTokenByCode url == " + baseUrl);
        return ParameterBuilder.getQueryUrl(queryParameter, baseUrl);
    }

}
