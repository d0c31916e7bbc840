/*
 * Performs a blocking HTTP GET and returns the whole response body decoded as UTF-8.
 */
package com.letv.tracker.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET 请求
 */
public final class ConnectionUtil {

	private static final int TIMEOUT = 10 * 1000;

	private ConnectionUtil() {
	}

	/**
	 * GET url?param，返回响应正文
	 */
	public static String sendGet(String url, String param) throws Exception {
		// param is appended after "?" as is, so it must already be URL-encoded; connect and read
		// each time out after 10 seconds.
		HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + param).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		InputStream in = null;
		try {
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
	}
}
