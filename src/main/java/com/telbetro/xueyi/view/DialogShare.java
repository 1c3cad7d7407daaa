/*
 * Bottom sheet offering five share targets for one ShareUnit. A tap closes the sheet and starts
 * the chosen target: QQ and QZone through a fresh TencentSetting, WeChat through WechatSetting,
 * and Weibo through single sign-on followed by a text post. The Weibo flow keeps the SsoHandler
 * and the share API in fields, because their results come back later through the activity, which
 * must forward them to sinaCallBack and sinaResponse. onResponse then shows a toast with the
 * outcome.
 */
package com.telbetro.xueyi.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.telbetro.xueyi.R;
import com.telbetro.xueyi.share.Constants;
import com.telbetro.xueyi.share.ShareUnit;
import com.telbetro.xueyi.utils.TencentSetting;
import com.telbetro.xueyi.utils.WechatSetting;
import com.telbetro.xueyi.widget.AccessTokenKeeper;

import java.util.ArrayList;

/**
 * The share sheet of the older screens: Weibo (signs in first), QQ, QZone, WeChat friends and
 * moments. The activity hands Weibo's answers back through sinaResponse (onNewIntent) and
 * sinaCallBack (onActivityResult).
 */
public class DialogShare extends Dialog implements View.OnClickListener, IWeiboHandler.Response {
	private final Activity activity;
	private final ShareUnit unit;
	private SsoHandler ssoHandler;
	private IWeiboShareAPI weiboShareAPI;

	public DialogShare(Context context, int theme, ShareUnit unit) {
		super(context, theme);
		// The context must be an Activity, since the SDKs are started from it; any other context
		// fails this cast.
		this.activity = (Activity) context;
		this.unit = unit;
		setContentView(R.layout.dialog_share);
		// Docks the window at the bottom and stretches it across the screen width.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int id : new int[] { R.id.share_weibo, R.id.share_qq, R.id.share_qzone, R.id.share_wechat,
				R.id.share_wechat_moments, R.id.share_cancel }) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The sheet closes before any target opens, whichever button was tapped, including cancel.
		dismiss();
		// A null title becomes an empty string for QQ, QZone and WeChat.
		String title = unit.getTitle() == null ? "" : unit.getTitle();
		switch (v.getId()) {
		case R.id.share_weibo:
			// Kept in the field so sinaCallBack can hand it the sign-in activity result; each
			// Weibo tap replaces it with a new handler.
			ssoHandler = new SsoHandler(activity, new WeiboAuth(activity, Constants.APP_KEY,
					Constants.REDIRECT_URL, Constants.SCOPE));
			ssoHandler.authorize(new WeiboAuthListener() {
				@Override
				public void onComplete(Bundle values) {
					Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
					// The token is stored and the post sent only when the parsed session is valid;
					// otherwise a failure toast is shown.
					if (token.isSessionValid()) {
						AccessTokenKeeper.writeAccessToken(activity, token);
						sendWeibo();
					} else {
						toast(activity.getString(R.string.weibosdk_demo_toast_auth_failed));
					}
				}

				@Override
				public void onCancel() {
					toast(activity.getString(R.string.weibosdk_demo_toast_auth_canceled));
				}

				@Override
				public void onWeiboException(WeiboException e) {
					toast(e.getMessage());
				}
			});
			break;
		case R.id.share_qq:
			TencentSetting qq = new TencentSetting(activity);
			// initTencent must come before the share call, which uses the instance it creates.
			qq.initTencent();
			qq.sharedToQQ(title, unit.getUrl(), 0, unit.getSummary(), unit.getImageUrl());
			break;
		case R.id.share_qzone:
			ArrayList<String> images = new ArrayList<String>();
			// QZone takes a list, here holding the single image URL.
			images.add(unit.getImageUrl());
			TencentSetting qzone = new TencentSetting(activity);
			qzone.initTencent();
			qzone.sharedToQZone(title, unit.getUrl(), activity.getString(R.string.app_name), unit.getSummary(), images);
			break;
		case R.id.share_wechat:
			new WechatSetting(activity).sendUrlToWeiXin(unit.getUrl(), title, unit.getSummary(), unit.getImageUrl(), activity);
			break;
		case R.id.share_wechat_moments:
			new WechatSetting(activity).sendUrlToPYQ(unit.getUrl(), title, unit.getSummary(), unit.getImageUrl(), activity);
			break;
		default:
			break;
		}
	}

	private void sendWeibo() {
		// Created and registered only here, so sinaResponse ignores intents until a Weibo share
		// has been sent.
		weiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, Constants.APP_KEY);
		weiboShareAPI.registerApp();
		WeiboMultiMessage message = new WeiboMultiMessage();
		message.textObject = new TextObject();
		// The text is the title, a space, then the URL: title "Lesson" and URL u give "Lesson u",
		// while a null title gives the URL alone.
		message.textObject.text = (unit.getTitle() == null ? "" : unit.getTitle() + " ") + unit.getUrl();
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;
		weiboShareAPI.sendRequest(activity, request);
	}

	/** Weibo's answer to a share, from the activity's onNewIntent. */
	public void sinaResponse(Intent intent) {
		if (weiboShareAPI != null) {
			weiboShareAPI.handleWeiboResponse(intent, this);
		}
	}

	/** Weibo's sign-in result, from the activity's onActivityResult. */
	public void sinaCallBack(int requestCode, int resultCode, Intent data) {
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Success and cancel have their own toasts; any other error code shows the failure toast.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			toast(activity.getString(R.string.oldcore_share_ok));
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			toast(activity.getString(R.string.oldcore_share_cancel));
			break;
		default:
			toast(activity.getString(R.string.oldcore_share_fail));
			break;
		}
	}

	private void toast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
