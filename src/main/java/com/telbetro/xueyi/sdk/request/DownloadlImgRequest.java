/*
 * Requests a picture download for a member by posting member_id, imgId and the password under the
 * key payPassword.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载图片
 */
public class DownloadlImgRequest extends BaseRequest {

    private Integer member_id;
    private Integer imgId;
    private String password;

    public DownloadlImgRequest(Integer member_id, Integer imgId, String password) {
        this.member_id = member_id;
        this.imgId = imgId;
        this.password = password;
    }

    @Override
    public String getURL() {
        return "http://www.appserver.example/Api/paint/downloadImg";
    }

    @Override
    public boolean validateParams() {
        // All three values must be present; an empty password gives false without reaching super.
        return member_id != null && imgId != null && !StringUtils.isEmpty(password) ? super.validateParams() : false;
    }

    @Override
    public Object getEntity() {
        JSONObject object = new JSONObject();
        try {
            object.put("member_id", member_id);
            object.put("imgId", imgId);
            // The field is named password but goes out as payPassword, the same key
            // ClassBillGetRequest uses.
            object.put("payPassword", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
