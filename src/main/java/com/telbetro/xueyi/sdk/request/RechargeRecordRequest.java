/*
 * Requests a paged recharge record where the user is identified by a String uid rather than an
 * Integer id; the page key is added only when set.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordRequest extends BaseRequest {

    private String uid;
    private Integer page;

    public RechargeRecordRequest(String uid, Integer page) {
        this.uid = uid;
        this.page = page;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/user/rechargeRecord";
    }

    /**
     * Validation is inherited from BaseRequest. With org.json, putting a null uid removes the key,
     * so the body then lacks uid.
     */
    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", this.uid);
            if (this.page != null)
                json.put("page", this.page);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
