/*
 * Shared constants for the request classes: the server host and port, 0/1 flags for praise and
 * collect state, and string codes sent as "type" values for member settings, search, praise and
 * comments. It also holds selectors for hot versus latest comment lists, and prefixes that form
 * share links once an id is appended. Some codes in different groups hold the same text, for
 * example COMMENT_TYPE_VIDEO and PRAISE_TYPE_VIDEO, so an equals check on a type accepts either
 * constant.
 */
package com.telbetro.xueyi.sdk.protocol;

public class ApiMacro {

    public static final String SERVER_IP = "www.appserver.example";

    public static final int SERVER_PORT = 80;

    /**
     * Praise state flag: 0 means not praised and PRAISE_YES, 1, means praised.
     */
    public static final int PRAISE_NO = 0;

    public static final int PRAISE_YES = 1;

    /**
     * Collect state flag: 0 after a cancel and COLLECT_YES, 1, when collected.
     */
    public static final int COLLECT_CANCEL = 0;

    public static final int COLLECT_YES = 1;
    /**
     * 支付宝支付的通知接口
     */
    public static final String PAYRETADRESS = "www.appserver.example/Api/alipay/notifyUrl";
    /**
     * 会员设置类型
     */
    public static final String MEMBER_SETTING_TYPE_EMAIL="EMAIL";
    public static final String MEMBER_SETTING_TYPE_SEX="SEX";
    public static final String MEMBER_SETTING_TYPE_CUSTOM="CUSTOM";
    public static final String MEMBER_SETTING_TYPE_NICKNAME="NICKNAME";
    public static final String MEMBER_SETTING_TYPE_PASSWORD="PASSWORD";
    /**
     * 视频、课表、画室搜索分类
     */
    public static final String SEARCH_TYPE_VIDEO="VIDEO_SEARCH_TYPE";
    public static final String SEARCH_TYPE_LESSON="LESSON_SEARCH_TYPE";
    public static final String SEARCH_TYPE_PICTURE="PICTURE_SEARCH_TYPE";
    /**
     * 点赞类型
     */
    public static final String PRAISE_TYPE_VIDEO="VIDEO_COMMENT_PRAISE_TYPE";
    public static final String PRAISE_TYPE_CLASS_BILL="VIDEO_COMMENT_PRAISE_TYPE";
    public static final String PRAISE_TYPE_PICTURE="PICTURE_COMMENT_PRAISE_TYPE";
    /**
    * 收藏
    */
    public static final String OPERATION_COLLECT="COLLECT_CODE";
    public static final String OPERATION_NO_COLLECT="CANCEL_COLLECT_CODE";
    /**
    * 评论类型
    */
    public static final String COMMENT_TYPE_PICTURE="PICTURE_COMMENT_PRAISE_TYPE";
    public static final String COMMENT_TYPE_VIDEO="VIDEO_COMMENT_PRAISE_TYPE";
    public static final String COMMENT_TYPE_CLASS_BILL="LESSON_COMMENT_PRAISE_TYPE";
    /**
     * 获取热门评论
     */
    public static final int COMMENT_ID_HOT=1;
    /**
     * 获取最新评论
     */
    public static final int COMMENT_ID_NEW=2;
    /**
     * 视频专属分享的网址:http://v.polyv.net/uc/video/getMp4?vid=
     */
    public static final String SHARE_URL = "http://v.polyv.net/uc/video/getMp4?vid=";
    /**
     * 视频跳转分享链接
     */
    public static final String SHAREDVIDEO = "http://www.appserver.example/Share/video.html?aid=";
    /**
     * 画室跳转分享链接
     */
    public static final String SHAREDPICTURE = "http://www.appserver.example/Share/picture.html?pid=";
}
