/*
 * Starts Weibo OAuth2 sign-in as soon as it is built: init creates WeiboAuth from the Constants
 * values and has SsoHandler authorize with an AuthListener. On a valid token the listener saves it
 * with AccessTokenKeeper, shows a toast and calls OnReturnListener. On an invalid token, a cancel
 * or an error it only shows a toast.
 */
package com.telbetro.xueyi.widget;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.telbetro.xueyi.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SinaLogin {
	/** 微博 Web 授权类，提供登陆等功能 */
	private WeiboAuth mWeiboAuth;
	/** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
	private SsoHandler mSsoHandler;

	/** 封装了 "access_token"，"expires_in"，"refresh_token"，
	 * 并提供了他们的管理功能 */
	private Oauth2AccessToken mAccessToken;

	private Activity activity;

	private OnReturnListener onReturnListener;

	public SinaLogin(Activity activity) {
		this.activity = activity;
		init();
	}

	private void init() {
		// 创建授权认证信息
		mWeiboAuth = new WeiboAuth(activity, Constants.APP_KEY,
				Constants.REDIRECT_URL, Constants.SCOPE);
		mSsoHandler = new SsoHandler(activity, mWeiboAuth);
		mSsoHandler.authorize(new AuthListener());
	}

	/**
	 * The callbacks read onReturnListener when they fire. A listener set after the constructor
	 * still counts if it is set before the result arrives.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				// 显示 Token
				updateTokenView(false);

				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(activity, mAccessToken);
				Toast.makeText(activity,
						R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
				if (onReturnListener != null) {
					onReturnListener.onReturn();
				}
			} else {
				// 授权失败时可能返回 Code
				String code = values.getString("code");
				// Any code returned with the failure is appended to the text shown to the user.
				String message = activity.getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(activity,
					R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(activity,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Builds a summary of the token's expiry time with the token masked, and only prints it. The
	 * one call here passes false, so the existed prefix is never added.
	 */
	private void updateTokenView(boolean hasExisted) {
		String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
				.format(new Date(mAccessToken.getExpiresTime()));
		String format = activity.getString(R.string.weibosdk_demo_token_to_string_format_1);
		System.out.println(format);
		// Token 不输出到日志
		String message = String.format(format, "******", date);
		if (hasExisted) {
			message = activity.getString(R.string.weibosdk_demo_token_has_existed) + "\n" + message;
		}
		System.out.println(message);
	}


	/**
	 * 点击返回监听
	 */
	public interface OnReturnListener{
		public void onReturn();
	}

	/**
	 * Sets the listener that is called after a valid token has been saved.
	 */
	public void setOnSingleTouchListener(OnReturnListener onReturnListener) {
		this.onReturnListener = onReturnListener;
	}
}
