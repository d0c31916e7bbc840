/*
 * Builds the parameters for a third-party app login and parses its reply, on top of the
 * asynchronous HTTP request base class. getRequestParams picks a branch from the act string in
 * arg0[0]. It fills a Bundle with a new time-based sid, the third-party user id, the access token
 * and the device's local IP. parseData passes the same sid to ThirdLoginParser. The static
 * getLocalIpAddress reads the IP from Wi-Fi connection info or, if Wi-Fi is not connected, from
 * the network interfaces.
 */
package com.letv.component.login.http.requeset;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import com.letv.component.core.async.LetvHttpAsyncRequest;
import com.letv.component.core.async.TaskCallBack;
import com.letv.component.core.http.bean.LetvBaseBean;
import com.letv.component.core.http.impl.LetvHttpBaseParameter;
import com.letv.component.core.http.impl.LetvNewHttpParameter;
import com.letv.component.login.http.parser.ThirdLoginParser;
import com.sina.weibo.sdk.openapi.models.User;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class HttpThirdLoginRequest extends LetvHttpAsyncRequest {
	private String sid; // 登陆用的随机数
	/**
	 * Kept so getRequestParams can look up the local IP.
	 */
	private Context context;

	public HttpThirdLoginRequest(Context context, TaskCallBack callBack) {
		super(context, callBack);
		this.context = context;
	}

	@Override
	public LetvHttpBaseParameter getRequestParams(Object... arg0) {
		LetvHttpBaseParameter parameter = null;
		Bundle bundle = new Bundle();
		sid = String.valueOf(System.currentTimeMillis());// 初始化sid，防止sid为null，导致throw exception
		// Three act values are handled, and each sends the same bundle keys. Any other act leaves
		// parameter null, and that null is returned.
		String act = arg0[0].toString();
		String url = "";
		if (act.equals("appsina")) {

			// In this branch the token comes first and the uid is read from the User object in
			// arg0[2]; the other two branches take the id from arg0[1] and the token from arg0[2].
			String token = arg0[1].toString();
			User user = (User) arg0[2];

			bundle.putString("cmd", "thirdAppLogin");
			bundle.putString("sid", sid);
			bundle.putString("uid", user.id);
			bundle.putString("ip", getLocalIpAddress(context));
			bundle.putString("act", act);
			bundle.putString("accessToken", token);
			parameter = new LetvNewHttpParameter(context, "http://203.0.113.10:8001/api", url, bundle,
					8193);
		} else if (act.equals("appqq")) {
			String openid = arg0[1].toString();
			String accessToken = arg0[2].toString();

			bundle.putString("cmd", "thirdAppLogin");
			bundle.putString("sid", sid);
			bundle.putString("uid", openid);
			bundle.putString("ip", getLocalIpAddress(context));
			bundle.putString("act", act);
			bundle.putString("accessToken", accessToken);

			parameter = new LetvNewHttpParameter(context, "http://203.0.113.10:8001/api", url, bundle,
					8193);
		} else if (act.equals("appweixin")) {
			String openid = arg0[1].toString();
			Log.i("AuthListener", "openid=" + openid);
			String accessToken = arg0[2].toString();
			Log.i("AuthListener", "accessToken received");
			
			bundle.putString("cmd", "thirdAppLogin");
			bundle.putString("sid", sid);
			bundle.putString("uid", openid);
			bundle.putString("ip", getLocalIpAddress(context));
			bundle.putString("act", act);
			bundle.putString("accessToken", accessToken);

			parameter = new LetvNewHttpParameter(context, "http://203.0.113.10:8001/api", url, bundle,
					8193);
		}
		return parameter;
	}

	@Override
	public LetvBaseBean parseData(String dataSource) throws Exception {
		return (LetvBaseBean) new ThirdLoginParser(sid).initialParse(dataSource);
	}

	/**
	 * 获取当前可用的IP地址
	 */
	@SuppressWarnings("deprecation")
	public static String getLocalIpAddress(Context context) {
		String ip = null;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Wi-Fi takes precedence: if it is connected, the address comes from WifiInfo even when
		// mobile data is also available.
		if (activeNetInfo.isConnected()) {
			/* 检测本机网络状态 */
			// 判断WiFi是否打开
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiManager.isWifiEnabled();
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			// getIpAddress packs the IPv4 address with the first octet in the lowest byte, so the
			// shifts read bytes from low to high; for example, 0x0100A8C0 becomes 192.168.0.1.
			ip = (ipAddress & 255) + "." + (ipAddress >> 8 & 255) + "." + (ipAddress >> 16 & 255)
					+ "." + (ipAddress >> 24 & 255);
			return ip;
		} else if (mobNetInfo.isAvailable()) {
			Enumeration<NetworkInterface> en;
			try {
				en = NetworkInterface.getNetworkInterfaces();
				while (en.hasMoreElements()) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
							.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							ip = inetAddress.getHostAddress().toString();
							return ip;
						}
					}
				}
			} catch (SocketException e) {
				e.printStackTrace();
			}

		}
		// Null when neither network qualifies, no non-loopback address exists, or enumeration
		// fails; the bundle then carries a null ip.
		return null;
	}
}
