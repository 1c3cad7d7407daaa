/*
 * Sends a member id and account id to the learn record endpoint: both must be present before
 * BaseRequest's own validation decides, and getEntity sends them as member_id and account_id.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyVideoRecordReqeust extends BaseRequest {

    private Integer memberId;
    private Integer accountId;

    public StudyVideoRecordReqeust(Integer memberId, Integer accountId) {
        this.memberId = memberId;
        this.accountId = accountId;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/learn/record";
    }

    @Override
    public boolean validateParams() {
        if ((this.memberId == null) || (this.accountId == null))
            return false;
        // Reached only when both ids are non-null; the inherited check has the final word.
        return super.validateParams();
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        try {
            json.put("member_id", this.memberId);
            json.put("account_id", this.accountId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
