package com.telbetro.xueyi.share;

/**
 * Settings for Weibo OAuth. REDIRECT_URL must match the callback page registered for the app.
 */
public interface Constants {
	/** 微博开放平台分配给应用的 APP_KEY */
	public static final String APP_KEY      = "YOUR_APP_KEY";

	/**
	 * 应用的授权回调页。
	 */
	public static final String REDIRECT_URL = "http://www.app.example";
	/**
	 * Scope 是 OAuth2.0 授权机制中 authorize 接口的一个参数。
	 * 
	 * 目前 Scope 支持传入多个 Scope 权限，用逗号分隔。
	 * 
	 * 关于 Scope 概念及注意事项，请查看：http://open.weibo.com/wiki/Scope
	 */
	public static final String SCOPE = 
			"email,direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog," + "invitation_write";
}
