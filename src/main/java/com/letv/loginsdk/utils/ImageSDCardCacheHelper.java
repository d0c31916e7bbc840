/*
 * Loads images by URL through a file cache. loadImage looks in the cache directory for a file
 * named after the URL's last path segment and, if that file decodes, hands the bitmap straight to
 * the callback. Otherwise it starts MyAsyncTask, which downloads and decodes the image, writes it
 * back to the cache and delivers it on the main thread. SDCardHelper holds the static file helpers
 * both paths share, and removeFileFromSDCard deletes the cached file for a URL.
 */
package com.letv.loginsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.letv.loginsdk.LetvLoginSdkManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageSDCardCacheHelper {
	
	public static final String TAG = "ImageSDCardCacheHelper";

	public static ImageSDCardCacheHelper sdCardCacheHelper;
	
	public static ImageSDCardCacheHelper getInstance() {
		if (sdCardCacheHelper == null) {
			sdCardCacheHelper = new ImageSDCardCacheHelper();
		}
		return sdCardCacheHelper;
	}
	
	/**
	 * 加载图片
	 * @param url
	 * @param downloadCallback
	 */
	public void loadImage(String url, ImageDownloadCallBack downloadCallback) {
		// If the SDK manager's static context is null, getCacheDir returns "", so the lookup path
		// becomes "" + "/" + name, that is "/name".
		Context context=LetvLoginSdkManager.instance;
		// A null or empty url does nothing, and the callback is never called.
		if (!TextUtils.isEmpty(url)) {
			String imageName = SDCardHelper.getDownloadFileName(url);
			String cachePath = SDCardHelper.getCacheDir(context);
			Bitmap bitmap = SDCardHelper.loadBitmapFromLocal(cachePath
					+ File.separator + imageName);
			if (bitmap != null) {
				// A cache hit calls back on the caller's thread before loadImage returns. A miss
				// calls back later from onPostExecute, and not at all if the download fails.
				downloadCallback.onImageDownload(bitmap);
			} else {
				new MyAsyncTask(context,url,downloadCallback).execute(url);
			}
		}
	}
	
	/**
	 * 删除SDCard本地图片文件
	 * 
	 * @return  True or False
	 */
	public static boolean removeFileFromSDCard(String url) {
		boolean deleteusericon = false;
		// Derives the name and directory the same way loadImage does, so this deletes exactly the
		// file a cache lookup would read.
		String imageName = SDCardHelper.getDownloadFileName(url);
		String cachePath = SDCardHelper.getCacheDir(LetvLoginSdkManager.instance);
		File file = new File(cachePath + File.separator + imageName);
		// The result reflects that the file existed and delete() did not throw; the boolean
		// returned by delete() is not used.
		if (file.exists()) {
			try {
				file.delete();
				deleteusericon=true;
				LogInfo.log("YDD","removeFileFromSDCard==true");
				return deleteusericon;
			} catch (Exception e) {
				LogInfo.log("YDD","removeFileFromSDCard==false");
				return deleteusericon;
			}
		}else{
			LogInfo.log("YDD","removeFileFromSDCard==false");
			return deleteusericon;
		}
	}
	
	
	public static interface ImageDownloadCallBack {
		void onImageDownload(Bitmap bitmap);
	}
	
	/**
	 * SDCard读取图片的助手类
	 */
	static class SDCardHelper {
		/**
		 * 通过url截取图片文件的文件名
		 * 
		 * @param url
		 *            url地址
		 * @return 文件名
		 */
		public static String getDownloadFileName(String url) {
			String name = "";
			if (url != null) {
				// For example, "x/y/a.jpg" gives "a.jpg". A URL with no "/" comes back whole,
				// because lastIndexOf returns -1 and substring then starts at 0. Any query string
				// stays in the name.
				name = url.substring(url.lastIndexOf("/") + 1);
			}
			return name;
		}

		/**
		 * 保存文件至SDcard
		 * 
		 * @param data
		 *            数据流
		 * @param type
		 *            文件夹类型
		 * @param fileName
		 *            文件名
		 * @return true == 保存成功
		 */
		public static boolean saveFileToSDCardPublicDir(
				byte[] data, String type, String fileName) {
			BufferedOutputStream bos = null;
			File file = Environment.getExternalStoragePublicDirectory(type);

			try {
				bos = new BufferedOutputStream(new FileOutputStream(new File(
						file, fileName)));
				bos.write(data);
				bos.flush();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}

		/**
		 * 通过bitmap保存图片至SDCard
		 * 
		 * @param bm
		 *            bitmap
		 * @param fileName
		 *            文件名
		 * @param context
		 *            上下文
		 * @return 始终为true
		 */
		public static boolean saveBitmapToCache(
				Bitmap bm, String fileName, Context context) {
			BufferedOutputStream bos = null;
			File file = new File(getCacheDir(context));
			// 先判断目标目录是否存在，不存在就创建之
			if (!file.exists()) {
				file.mkdirs();
			}

			LogInfo.log("YDD","saveBitmapToSDCardPrivateCacheDir+filepath="+file.getPath()+fileName);
			try {
				bos = new BufferedOutputStream(new FileOutputStream(new File(
						file, fileName)));
				// The format is chosen by name: a name containing ".png" or ".PNG" is saved as
				// PNG, anything else as JPEG. Quality is 100 in both cases, and PNG ignores the
				// quality value.
				if (fileName != null
						&& (fileName.contains(".png") || fileName
								.contains(".PNG"))) {
					bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
				} else {
					bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				}
				bos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}

		/**
		 * 将本地的图片文件解析成bitmap对象，供刷新到ImageView
		 * 
		 * @param filePath
		 *            文件路径
		 * @return 图片的Bitmap
		 */
		public static Bitmap loadBitmapFromLocal(
				String filePath) {
			LogInfo.log("YDD","loadBitmapFromLocal+filePath="+filePath);
			// A missing or unreadable file gives null bytes and therefore null. Bytes that
			// BitmapFactory cannot decode also give null.
			byte[] result = loadFileFromLocal(filePath);

			if (result != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0,
						result.length);
				if (bitmap != null) {
					return bitmap;
				}
			}
			return null;
		}

		/**
		 * 读取本地文件数据
		 * 
		 * @param filepath
		 *            文件路径
		 * @return 文件数据
		 */
		public static byte[] loadFileFromLocal(String filepath) {
			BufferedInputStream bis = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			File file = new File(filepath);

			if (file.exists()) {
				try {
					bis = new BufferedInputStream(new FileInputStream(file));
					byte[] buffer = new byte[8 * 1024];
					int c;
					while ((c = bis.read(buffer)) != -1) {
						baos.write(buffer, 0, c);
						baos.flush();
					}
					return baos.toByteArray();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (bis != null) {
						try {
							bis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (baos != null) {
						try {
							baos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return null;
		}

		/**
		 * /Android/data/<application package>/cache
		 * 
		 * @return {@link Context#getExternalCacheDir()}
		 */
		public static String getCacheDir(Context context) {
			String cacheDir = "";
			if (context != null
					&& context.getExternalCacheDir() != null) {
				// Uses the external cache when storage is mounted or not removable, and the
				// internal cache otherwise. A null context or null external cache dir returns ""
				// without trying the internal cache.
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())
						|| !Environment.isExternalStorageRemovable()) {
					cacheDir = context.getExternalCacheDir()
							.getAbsolutePath();
					// /Android/data/
				} else {
					cacheDir = context.getCacheDir().getAbsolutePath();
					// /data/data/<package_name>/cache
				}
			}

			return cacheDir;
		}

		/**
		 * 判断SDCard上是否存在指定路径的文件
		 * 
		 * @param filepath
		 *            文件路径
		 * @return true == 存在
		 */
		public static boolean isFileExist(String filepath) {
			File file = new File(filepath);
			return file.isFile();
		}
	}
	
	
	/**
	 * A non-static inner class, so each task holds a reference to the helper. It downloads
	 * params[0] passed to execute, not its url field.
	 */
	class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {
		
		public Context context;
		public String url;
		public ImageDownloadCallBack downloadCallback;
		
		public MyAsyncTask(Context context, String url,ImageDownloadCallBack downloadCallback) {
			this.context=context;
			this.url=url;
			this.downloadCallback=downloadCallback;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			HttpURLConnection conn = null;
			try {
				String urlString = params[0];
				URL myFileUrl = new URL(urlString);
				conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true);
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5000);
				conn.connect();
				Bitmap bm = null;
				// Any status other than 200 leaves bm null, so nothing is cached and null is
				// returned.
				if (conn.getResponseCode()==200) {
					InputStream is = conn.getInputStream();
					try {
						bm = BitmapFactory.decodeStream(is);
					} finally {
						is.close();
					}
				}
				if (bm != null) {
					String imageName = SDCardHelper.getDownloadFileName(urlString);
					// The bitmap is saved under the same name loadImage looks up, so the next load
					// of this URL hits the cache.
					SDCardHelper.saveBitmapToCache(bm, imageName, context);
					return bm;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A null result means the download failed, and the callback is skipped, so callers
			// receive no failure notice.
			if (downloadCallback != null && result != null) {
				downloadCallback.onImageDownload(result);
			}
		}
	}
}
