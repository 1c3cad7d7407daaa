/*
 * Sends one file plus optional text fields as a multipart/form-data POST, on a new thread for each
 * uploadFile call, and reports through OnUploadProcessListener. The listener set before the call
 * is captured, so changing it later affects only later uploads. upload writes the field parts, the
 * file part header, the file bytes and the closing boundary in that order, then reads the reply.
 * Every callback runs on the upload thread, so a listener that touches views must hand its work to
 * the main thread. onUploadDone fires once per upload, with -1 and the exception message when the
 * upload throws before a response code arrives.
 */
package com.telbetro.xueyi.widget;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Posts one file with form fields as multipart/form-data on its own thread and reports the size,
 * the bytes sent and the server's reply to the listener (on that thread).
 */
public class UploadUtil {

	/**
	 * Lazily created shared instance; getInstance is synchronized so that two first calls can't
	 * create two instances.
	 */
	private static UploadUtil uploadUtil;
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> params) {
		// Copied into a final local before the thread starts, so the worker uses the listener that
		// was set at call time.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload(new File(filePath), fileKey, requestURL, params, listener);
			}
		}).start();
	}

	private void upload(File file, String fileKey, String requestURL, Map<String, String> params,
			OnUploadProcessListener listener) {
		// A random UUID as the boundary makes it unlikely that the separator appears inside the
		// file bytes or the field values.
		String boundary = UUID.randomUUID().toString();
		String end = "\r\n";
		int code = -1;
		String reply = null;
		HttpURLConnection conn = null;
		DataOutputStream out = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "utf-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Each field becomes one part: "--boundary", a Content-Disposition line with
					// its name, a blank line, the value, then CRLF.
					out.write(("--" + boundary + end + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + end + end
							+ e.getValue() + end).getBytes("UTF-8"));
				}
			}
			out.write(("--" + boundary + end + "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
					+ file.getName() + "\"" + end + "Content-Type: application/octet-stream" + end + end).getBytes("UTF-8"));
			if (listener != null) {
				// Reports the file length before any file byte is sent; onUploadProcess then
				// reports running totals, e.g. a 2500-byte file gives 1024, 2048, 2500.
				listener.initUpload((int) file.length());
			}
			in = new FileInputStream(file);
			byte[] buf = new byte[1024];
			int len, sent = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				sent += len;
				if (listener != null) {
					listener.onUploadProcess(sent);
				}
			}
			in.close();
			// The CRLF ends the file part and "--boundary--" closes the multipart body; without it
			// the server can't tell where the file ends.
			out.write((end + "--" + boundary + "--" + end).getBytes("UTF-8"));
			out.flush();
			out.close();
			code = conn.getResponseCode();
			// For codes of 400 and above the body is on the error stream, since getInputStream
			// throws for those.
			InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (body != null) {
				while ((len = body.read(buf)) != -1) {
					bytes.write(buf, 0, len);
				}
				body.close();
			}
			reply = bytes.toString("UTF-8");
		} catch (Exception e) {
			// On failure the reply is the exception's message, which may be null; code stays -1
			// unless getResponseCode had already returned.
			reply = e.getMessage();
			IoUtils.closeSilently(in);
			IoUtils.closeSilently(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (listener != null) {
			listener.onUploadDone(code, reply);
		}
	}

	public interface OnUploadProcessListener {
		void onUploadDone(int responseCode, String message);

		void onUploadProcess(int uploadSize);

		void initUpload(int fileSize);
	}
}
