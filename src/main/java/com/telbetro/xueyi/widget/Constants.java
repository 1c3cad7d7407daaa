/*
 * Weibo OAuth2 settings that SinaLogin passes to WeiboAuth: the app key, the redirect URL and a
 * single comma-separated scope string joined from several literals.
 */
package com.telbetro.xueyi.widget;

public interface Constants {
    /**
     * 应用的 APP_KEY
     */
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

    /**
     * 应用的授权回调页
     */
    public static final String REDIRECT_URL = "http://www.app.example";

    /**
     * Scope 是 OAuth2.0 授权机制中 authorize 接口的一个参数，多个权限用逗号分隔。
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";
}
