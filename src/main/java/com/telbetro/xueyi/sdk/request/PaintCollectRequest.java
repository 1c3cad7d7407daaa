/*
 * Sends a collect or cancel-collect operation on one image for a member: both ids are required,
 * and getEntity sends them with an operation code chosen by the isCollect flag. The URL is the
 * same collect endpoint that VideoCollectRequest uses, which sends account_id instead of imgId.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class PaintCollectRequest extends BaseRequest {

    private Integer memberId;
    private Integer imgeId;
    private boolean isCollect;

    public PaintCollectRequest(Integer memberId, Integer imgeId, boolean isCollect) {
        this.memberId = memberId;
        this.imgeId = imgeId;
        this.isCollect = isCollect;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/user/collect";
    }

    @Override
    public boolean validateParams() {
        if ((this.memberId == null) || (this.imgeId == null))
            return false;
        return true;
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        try {
            json.put("member_id", this.memberId);
            json.put("imgId", this.imgeId);
            // true sends COLLECT_CODE and false sends CANCEL_COLLECT_CODE; the flag is a primitive
            // boolean, so it cannot be missing.
            if (this.isCollect) {
                json.put("operationCode", "COLLECT_CODE");
            } else {
                json.put("operationCode", "CANCEL_COLLECT_CODE");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
