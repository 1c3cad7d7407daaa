/*
 * Signs in through the Tencent QQ SDK and keeps the openid, access token, nickname and gender.
 * onClickLogin starts a login when the QQAuth session is not valid and otherwise logs out. On
 * success BaseUiListener stores the openid and token, and doComplete then calls updateUserInfo.
 * That requests the profile, stores nickname and gender when it arrives, and calls
 * OnReturnListener.
 */
package com.telbetro.xueyi.widget;

import android.app.Activity;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentLogin {
	
	private String mAppId = "YOUR_QQ_APP_ID";
	private String openId = "";	
	private String access_token = "";	
	private String nickName = "";
	private String gentder = "";

	
	private Activity activity;
	
	private OnReturnListener onReturnListener;
	 /**
	  * Static, so each new instance replaces the QQAuth that all instances use.
	  */
	 public static QQAuth mQQAuth;
	  private UserInfo mInfo;
	  private Tencent mTencent;

	public TencentLogin(Activity activity) {
		this.activity = activity;
		init();
	}
	
	/**
	 * Both objects use the same app id; session checks go through mQQAuth, while the login call
	 * goes through mTencent.
	 */
	private void init() {
		mQQAuth = QQAuth.createInstance(mAppId, activity);
		mTencent = Tencent.createInstance(mAppId,
				activity);
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getGentder() {
		return gentder;
	}

	public void setGentder(String gentder) {
		this.gentder = gentder;
	}
	
	
	/**
	 * Works as a toggle: a call made while the session is valid logs out instead, and logging out
	 * calls no listener.
	 */
	public void onClickLogin() {
		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					updateUserInfo();
				}
			};
			mTencent.loginWithOEM(activity, "all", listener, "10000144", "10000144", "xxxx");
		} else {
			mQQAuth.logout(activity);
		}
	}
	
    private void updateUserInfo() {
        // Does nothing without a valid session, and then OnReturnListener is never called.
        if (mQQAuth != null && mQQAuth.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onComplete(final Object response) {
                	JSONObject json = (JSONObject)response;
                	if(json.has("nickname")){
                		try {
							setNickName(json.getString("nickname"));//获得该用户的昵称
						} catch (JSONException e) {
							e.printStackTrace();
						}
                	}
                	if(json.has("gender")){
                		try {
							setGentder(json.getString("gender"));//获得该用户的性别
						} catch (JSONException e) {
							e.printStackTrace();
						}
                	}
                	// Called whether or not nickname or gender were present; missing fields keep
                	// their previous values, which start as empty strings.
                	if(onReturnListener != null){
						onReturnListener.onReturn();
					}
                }

                @Override
                public void onCancel() {
                }
            };
            mInfo = new UserInfo(activity, mQQAuth.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }
	

	/**
	 * 点击返回监听
	 */
	public interface OnReturnListener{
		public void onReturn();
	}

	public void setOnSingleTouchListener(OnReturnListener onReturnListener) {
		this.onReturnListener = onReturnListener;
	}


    /**
     * Base login callback; subclasses override doComplete to continue once the token is stored.
     */
    private class BaseUiListener implements IUiListener {
        JSONObject jobj = null;

        @Override
        public void onComplete(Object response) {
            try {
                jobj = new JSONObject(response.toString());
                if (jobj == null) {
                    comFunction.toastMsg("failed", activity);
                } else {
                    // getString throws JSONException when a key is missing. That exception is
                    // caught below, so doComplete is skipped and no user info is requested.
                    String openId = jobj.getString("openid");
                    String access_token = jobj.getString("access_token");
                    setOpenId(openId);
                    setAccess_token(access_token);
                    // Passes the raw response cast to JSONObject, not the parsed copy.
                    doComplete((JSONObject) response);
                    // access_token 不输出到日志
                    System.out.println("openId: " + getOpenId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            comFunction.toastMsg("onError: " + e.errorDetail, activity);

        }

        @Override
        public void onCancel() {
            comFunction.toastMsg("onCancel: ", activity);
        }

    }
}
