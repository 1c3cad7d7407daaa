/*
 * Requests playback of one learn item by account id; only the account id is required, while
 * member_id is put without a check.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyPlayReqeust extends BaseRequest {

    private Integer memberId;
    private Integer accountId;

    public StudyPlayReqeust(Integer memberId, Integer accountId) {
        this.memberId = memberId;
        this.accountId = accountId;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/learn/play";
    }

    @Override
    public boolean validateParams() {
        return this.accountId != null;
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        try {
            // With org.json, a null member id removes the key, so a request without a member sends
            // only account_id.
            json.put("member_id", this.memberId);
            json.put("account_id", this.accountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
