/*
 * Sends a member id, email address, image id and password to the uploadImgSendEmail endpoint over
 * https. All four must be present before BaseRequest's own validation is consulted, and getEntity
 * copies them into a JSON body.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PaintDownloadImgRequest extends BaseRequest {

    private Integer member_id;
    private String email;
    private Integer imgId;
    private String password;

    public PaintDownloadImgRequest(Integer member_id, String email, Integer imgId, String password) {
        this.member_id = member_id;
        this.email = email;
        this.imgId = imgId;
        this.password = password;
    }

    @Override
    public String getURL() {
        return "https://api.example/Api/paint/uploadImgSendEmail";
    }

    @Override
    public boolean validateParams() {
        // Email and password are checked with StringUtils.isEmpty, the two ids only against null.
        if ((this.member_id == null) || (StringUtils.isEmpty(this.email)) || (this.imgId == null) || (StringUtils.isEmpty(this.password)))
            return false;
        return super.validateParams();
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        try {
            json.put("member_id", this.member_id);
            json.put("email", this.email);
            json.put("imgId", this.imgId);
            // The password field is sent under the key payPassword, not password.
            json.put("payPassword", this.password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
