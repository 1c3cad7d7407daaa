/*
 * Describes the user-center request behind the avatar tap. It posts the member id as member_id in
 * a JSON body and is refused by validateParams while that id is null.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 点击头像（我的学习）请求
 */
public class MyUserCenterRequest extends BaseRequest {

    private Integer memberId;

    public MyUserCenterRequest(Integer memberId) {
        this.memberId = memberId;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/user/userCenter";
    }

    @Override
    public boolean validateParams() {
        // Only the id is checked, as it is the body's single field.
        return memberId != null;
    }

    @Override
    public Object getEntity() {
        JSONObject object = new JSONObject();
        try {
            object.put("member_id", memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
