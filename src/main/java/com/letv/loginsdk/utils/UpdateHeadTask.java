/*
 * Uploads an image file as a multipart POST together with the stored SSO token, parses the reply
 * with PostHeadParser, and reports success or failure on the UI thread. The constructor calls
 * execute() itself, so creating the object starts the upload, and it must be created on the main
 * thread, as AsyncTask requires. doInBackground returns null on any I/O or parse error or when the
 * parser rejects the reply, and onPostExecute turns null into updateHeadFailure.
 */
package com.letv.loginsdk.utils;

import android.os.AsyncTask;

import com.letv.loginsdk.db.PreferencesManager;

import com.letv.loginsdk.bean.PostHeadBean;
import com.letv.loginsdk.parser.PostHeadParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 上传头像：multipart 上传 img 文件（附 tk），结果由 PostHeadParser 解析：{status, message, bean:{result:{size298}}}
 */
public class UpdateHeadTask extends AsyncTask<Void, Void, PostHeadBean> {

	/**
	 * Every part starts with "--" plus this boundary, and the body ends with "--" plus the
	 * boundary plus "--".
	 */
	private static final String BOUNDARY = "----LetvLoginSdkBoundary";

	public interface UpdateHeadCallback {
		void updateHeadSuccess(int status, String pictureUrl);

		void updateHeadFailure(String msg);
	}

	private final String mUrl;
	private final String mImagePath;
	private final UpdateHeadCallback mCallback;
	private final PostHeadParser mParser = new PostHeadParser();

	public UpdateHeadTask(String url, String imagePath, UpdateHeadCallback callback) {
		mUrl = url;
		mImagePath = imagePath;
		mCallback = callback;
		execute();
	}

	@Override
	protected PostHeadBean doInBackground(Void... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
			try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			byte[] buffer = new byte[4096];
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			try {
			// The tk field goes first, then the img part with the file's own name and a fixed
			// image/jpeg type whatever the file holds.
			out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"tk\"\r\n\r\n");
			out.writeBytes(PreferencesManager.getInstance().getSso_tk() + "\r\n");
			out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"img\"; filename=\""
					+ new File(mImagePath).getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
			InputStream in = new FileInputStream(mImagePath);
			try {
			// Streams the file in 4096-byte chunks; the same buffer is reused later to read the
			// response.
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			} finally {
				in.close();
			}
			// The leading CRLF ends the file data before the closing boundary.
			out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
			} finally {
				out.close();
			}
			// HttpURLConnection throws here for error statuses, which the outer catch turns into
			// null and so into a failure callback.
			InputStream response = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
			for (int n; (n = response.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			} finally {
				response.close();
			}
			// The reply is decoded as UTF-8 before parsing; a reply whose status is not 1 yields
			// null.
			return mParser.initialParse(body.toString("UTF-8"));
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(PostHeadBean result) {
		if (result != null) {
			// Status is always 1 on this path, and the picture URL passed on is the parsed size298
			// field.
			mCallback.updateHeadSuccess(1, result.size298);
		} else {
			// Passes whatever message the parser last recorded, which is null if the request
			// failed before any reply was parsed.
			mCallback.updateHeadFailure(mParser.getMessage());
		}
	}
}
