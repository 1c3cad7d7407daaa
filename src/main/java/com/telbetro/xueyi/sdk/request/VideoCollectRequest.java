/*
 * Sends a collect operation for an account item at the same collect endpoint as
 * PaintCollectRequest, but keyed by account_id and with the operation code supplied by the caller
 * as a string.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCollectRequest extends BaseRequest {

    private Integer memberId;
    private Integer accountId;
    private String operationCode;

    public VideoCollectRequest(Integer memberId, Integer accountId, String operation) {
        this.memberId = memberId;
        this.accountId = accountId;
        this.operationCode = operation;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/user/collect";
    }

    @Override
    public boolean validateParams() {
        if ((this.memberId == null) || (this.accountId == null) || (this.operationCode == null))
            return false;
        return true;
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        try {
            json.put("member_id", this.memberId);
            json.put("account_id", this.accountId);
            // The code is sent unchanged; unlike PaintCollectRequest, nothing maps a flag to
            // COLLECT_CODE or CANCEL_COLLECT_CODE, so the caller must pass the exact string.
            json.put("operationCode", this.operationCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
