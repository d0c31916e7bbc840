/*
 * Sends a form-encoded POST on a background thread and hands the parsed login result to a callback
 * on the UI thread. The constructor stores the target URL, the parameter map and the callback.
 * doInBackground builds the body from the map, posts it, and returns the response text, or an
 * empty string on failure. onPostExecute parses that text with LetvLoginResultParser and passes
 * the LoginResultData to the callback. The varargs given to execute are ignored; only the values
 * stored by the constructor are used.
 */
package com.letv.component.login.http.requeset;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.letv.component.login.bean.LoginResultData;
import com.letv.component.login.http.parser.LetvLoginResultParser;
import com.letv.component.login.utils.GetUrlResultCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpLoginUrlResult extends AsyncTask<String, Integer, String> {

	private Context mContext;
	private GetUrlResultCallback getResultCallBack;
	private Map mparams;
	private String murl;

	public HttpLoginUrlResult(Context context, String murl, GetUrlResultCallback getResultCallback,
			Map mparams) {
		this.mContext = context;
		this.getResultCallBack = getResultCallback;
		this.mparams = mparams;
		this.murl = murl;
	}

	@Override
	protected String doInBackground(String... path) {
		// Stays empty on a non-200 status, so the caller still receives a string rather than null.
		String result = "";
		HttpURLConnection connection = null;
		try {
			StringBuffer params = null;
			if (mparams != null && !mparams.isEmpty()) {
				params = new StringBuffer();
				// Builds "k1=v1&k2=v2" by URL-encoding each key and value as UTF-8 and appending
				// '&'; for example {a=1, b=x y} gives "a=1&b=x+y&" before the trailing '&' is
				// removed. The map's iteration order decides the parameter order.
				Iterator iter = mparams.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry element = (Map.Entry) iter.next();
					params.append(URLEncoder.encode(element.getKey().toString(), "utf-8"));
					params.append("=");
					params.append(URLEncoder.encode(String.valueOf(element.getValue()), "utf-8"));
					params.append("&");
				}

				if (params.length() > 0) {
					params = params.deleteCharAt(params.length() - 1);
				}
			}
			URL mURL = new URL(murl);
			connection = (HttpURLConnection) mURL.openConnection();
			connection.setReadTimeout(10000);
			connection.setConnectTimeout(10000);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Charset", "utf-8");
			connection.setRequestProperty("connection", "Keep-Alive");
			// The body has to be written here, before the response code is read; getOutputStream
			// already opens the connection, so the later connect() has no further effect.
			OutputStream output = connection.getOutputStream();
			// no parameters: send an empty body
			byte[] buf = params == null ? new byte[0] : params.toString().getBytes();
			output.write(buf, 0, buf.length);
			output.flush();
			output.close();

			connection.connect();
			Log.i("GetRequestUrl", "response code:" + connection.getResponseCode());
			int res = connection.getResponseCode();
			if (res == 200) {
				Log.i("GetRequestUrl", "request success");
				InputStream in = connection.getInputStream();
				StringBuffer sb = new StringBuffer();
				int ss = 0;
				// Each byte is widened to a char unchanged, which amounts to ISO-8859-1 decoding;
				// re-encoding as ISO-8859-1 and decoding as UTF-8 then recovers the original bytes
				// as UTF-8 text.
				while ((ss = in.read()) != -1) {
					sb.append((char) ss);
				}
				result = sb.toString();
				result = new String(result.getBytes("iso8859-1"), "utf-8");
				in.close();
			} else {
				Log.i("GetRequestUrl", "request faild");
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// doInBackground never returns null, so this branch always runs, and an empty result still
		// goes to the parser and the callback.
		if (result != null) {
			Log.v("登陆信息", "result length = " + result.length());
			LoginResultData res = LetvLoginResultParser.parseReponseToLoginUserInfo(result);
			getResultCallBack.response(res);
			super.onPostExecute(result);
		}
	}
}
