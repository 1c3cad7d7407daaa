/*
 * Fetches a single image from the paint image endpoint: validateParams requires only the image id,
 * and getEntity adds member_id ahead of imgId only when a member id was supplied.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class PaintImageReqeust extends BaseRequest {

    private Integer memberId;
    private Integer imgId;

    public PaintImageReqeust(Integer memberId, Integer imgId) {
        this.memberId = memberId;
        this.imgId = imgId;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/paint/image";
    }

    @Override
    public boolean validateParams() {
        // No member id is needed, so the request is valid for a caller who has none.
        return this.imgId != null;
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        try {
            if (this.memberId != null)
                json.put("member_id", this.memberId);
            json.put("imgId", this.imgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
