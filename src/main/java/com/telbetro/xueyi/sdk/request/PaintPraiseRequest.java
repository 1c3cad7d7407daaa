/*
 * Sends a praise for one image by one member to the paint praise endpoint; both ids must be
 * non-null, and getEntity puts them into JSON as member_id and imgId.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class PaintPraiseRequest extends BaseRequest {

    private Integer memberId;
    private Integer imgId;

    public PaintPraiseRequest(Integer memberId, Integer imgId) {
        this.memberId = memberId;
        this.imgId = imgId;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/paint/praise";
    }

    @Override
    public boolean validateParams() {
        // Either id missing makes the request invalid; this override does not consult
        // BaseRequest's validation.
        if ((this.memberId == null) || (this.imgId == null))
            return false;
        return true;
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        try {
            json.put("member_id", this.memberId);
            json.put("imgId", this.imgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
