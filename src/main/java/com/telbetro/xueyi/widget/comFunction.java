package com.telbetro.xueyi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telbetro.xueyi.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Shared helpers of the older screens: the network check, the old API call, toasts, input checks
 * and files.
 */
public class comFunction {

	/** True when a network is connected. */
	public static boolean isWiFi_3G(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * POSTs the form params to app_web_url + "/?c=api&a=" + method and returns the reply body, or
	 * null on failure. Blocking: call it off the main thread.
	 */
	public static String getDataFromServer(String method, List<NameValuePair> params, Context context) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(context.getString(R.string.app_web_url) + "/?c=api&a=" + method);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static void toastMsg(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** True for null, empty or blank text. */
	public static boolean isNullorSpace(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isMobile(String str) {
		return str != null && Pattern.matches("^1[3-9]\\d{9}$", str);
	}

	public static boolean isEmail(String str) {
		return str != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	/** Creates the directory and its parents. */
	public static void mkFilePath(String dirPath) {
		new File(dirPath).mkdirs();
	}

	/**
	 * Downloads url to savePath, blocking. Each chunk sends the handler a Message whose data holds
	 * the ints "max" (total bytes) and "size" (bytes so far). Throws on failure.
	 */
	public static void downloadFile(String url, String savePath, Context context, Handler handler) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception(context.getString(R.string.err_net_link));
			}
			int max = conn.getContentLength();
			if (max <= 0) {
				throw new Exception(context.getString(R.string.err_net_link));
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(savePath);
			try {
				byte[] buf = new byte[8192];
				int size = 0;
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
					size += n;
					Message msg = handler.obtainMessage();
					Bundle data = new Bundle();
					data.putInt("max", max);
					data.putInt("size", size);
					msg.setData(data);
					handler.sendMessage(msg);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/** Writes the bitmap as a JPEG file; false on failure. */
	public static boolean saveBitmapForJPEG(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The image behind uri, or null when it can't be read. */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
