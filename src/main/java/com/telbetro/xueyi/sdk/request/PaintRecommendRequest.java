/*
 * Requests paint recommendations, optionally for a member; it keeps BaseRequest's validation and
 * sends an empty JSON object when no member id is given.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class PaintRecommendRequest extends BaseRequest {

    private Integer memberId;

    public PaintRecommendRequest(Integer memberId) {
        this.memberId = memberId;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/paint/recommend";
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        try {
            // When present, member_id is the body's only key.
            if (this.memberId != null)
                json.put("member_id", this.memberId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
