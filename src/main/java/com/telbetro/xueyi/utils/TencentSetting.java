/*
 * Wraps the QQ SDK for sharing a link. initTencent creates the Tencent instance for the app id.
 * sharedToQQ or sharedToQZone then packs title, link, summary and image into a Bundle under the
 * SDK's keys and hands it, with the shared listener, to the SDK from the activity. Errors the SDK
 * reports are logged; completion and cancel do nothing.
 */
package com.telbetro.xueyi.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Shares a link with its title, summary and image to QQ friends or QZone through the QQ SDK.
 * initTencent must run before a share.
 */
public class TencentSetting {
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	private Activity activity;
	/**
	 * Null until initTencent runs, and both share methods call through it.
	 */
	private Tencent mTencent;

	private final IUiListener listener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {
			LogUtil.w("TencentSetting", "share failed: " + e.errorMessage);
		}

		@Override
		public void onCancel() {
		}
	};

	public TencentSetting(Activity activity) {
		this.activity = activity;
	}

	public void initTencent() {
		mTencent = Tencent.createInstance(APP_ID, activity);
	}

	public void sharedToQZone(String title, String targetUrl, String appName, String summary,
			ArrayList<String> imageUrls) {
		Bundle params = new Bundle();
		// The image-and-text type takes a list of image URLs rather than a single one.
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
		params.putString(QzoneShare.SHARE_TO_QQ_APP_NAME, appName);
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary);
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
		mTencent.shareToQzone(activity, params, listener);
	}

	public void sharedToQQ(String title, String targetUrl, int extFlag, String summary, String imageUrl) {
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
		// extFlag goes to the SDK unchanged; the share sheet passes 0.
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, extFlag);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
		mTencent.shareToQQ(activity, params, listener);
	}
}
