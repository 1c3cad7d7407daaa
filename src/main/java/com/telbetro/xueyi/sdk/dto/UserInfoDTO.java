/*
 * Builds a user profile from JSON. Id, username, uid, goldProportion, coin, vip and vipExpireDate
 * are required, while the text fields use optString with null as the fallback. A single try block
 * covers every read, so a missing required key prints a stack trace and leaves that field and
 * every later one at its default.
 */
package com.telbetro.xueyi.sdk.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 * 
 */
public class UserInfoDTO {

    /** 用户ID */
    public int userId;

    /** 用户名 */
    public String userName;

    /** 唯一号 */
    public String uid;

    /** 昵称 */
    public String nick;

    /** 电话 */
    public String phone;

    /** 签名 */
    public String sign;

    /** 图像 */
    public String avatarURL;

    /** 邮箱 */
    public String email;

    /** 折扣比例 */
    public int goldProportion;

    /** 金币 */
    public float coin;
    /** 是否是VIP */
    public boolean isVip;
    
    /**Vip到期日期*/
    public String vipExpireDate;

    /** 性别 */
    public Boolean isMain;

    public UserInfoDTO(JSONObject jsonData) {
        try {
            this.userId = jsonData.getInt("id");
            this.userName = jsonData.getString("username");
            this.uid = jsonData.getString("uid");
            this.nick = jsonData.optString("nickname", null);
            this.phone = jsonData.optString("mobile", null);
            this.sign = jsonData.optString("custom", null);
            this.avatarURL = jsonData.optString("avatar", null);
            this.email = jsonData.optString("email", null);
            if(jsonData.has("sex"))
            this.isMain = jsonData.getInt("sex") == 1 ? true : false;
            this.goldProportion = jsonData.getInt("goldProportion");
            this.coin = (float)jsonData.getDouble("coin");
            // Uses endsWith, not equals, so YES and any longer vip value ending in YES both count
            // as VIP.
            this.isVip = jsonData.getString("vip").endsWith("YES");
            this.vipExpireDate = jsonData.getString("vipExpireDate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
