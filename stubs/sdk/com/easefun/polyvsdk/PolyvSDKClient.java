// Stand-in for the Polyv video SDK client (com.easefun.polyvsdk.PolyvSDKClient): it keeps the
// account settings and the download folder that the app hands it; there is no video service here.
package com.easefun.polyvsdk;

import android.content.Context;

import java.io.File;

public class PolyvSDKClient {
	private static PolyvSDKClient instance;
	private String readtoken, writetoken, privatekey, userId;
	private boolean sign;
	private File downloadDir;

	public static synchronized PolyvSDKClient getInstance() {
		if (instance == null) {
			instance = new PolyvSDKClient();
		}
		return instance;
	}

	public void setReadtoken(String readtoken) {
		this.readtoken = readtoken;
	}

	public void setWritetoken(String writetoken) {
		this.writetoken = writetoken;
	}

	public void setPrivatekey(String privatekey) {
		this.privatekey = privatekey;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSign(boolean sign) {
		this.sign = sign;
	}

	public void setDownloadDir(File downloadDir) {
		this.downloadDir = downloadDir;
	}

	public File getDownloadDir() {
		return downloadDir;
	}

	public void startService(Context context) {
	}
}
