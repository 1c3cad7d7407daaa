/*
 * Sends a praise for a comment: member id, comment id and a type string are all required, and
 * getEntity copies them unchanged into JSON as member_id, comment_id and type.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class PraiseRequest extends BaseRequest {

    private Integer memberId;
    private Integer commentId;
    private String type;

    public PraiseRequest(Integer memberId, Integer commentId, String type) {
        this.memberId = memberId;
        this.commentId = commentId;
        this.type = type;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/user/praise";
    }

    @Override
    public boolean validateParams() {
        // type is only null-checked; its value is passed through as given, with no check against
        // known values.
        if ((this.memberId == null) || (this.commentId == null) || (this.type == null))
            return false;
        return true;
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        try {
            json.put("member_id", this.memberId);
            json.put("comment_id", this.commentId);
            json.put("type", this.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
