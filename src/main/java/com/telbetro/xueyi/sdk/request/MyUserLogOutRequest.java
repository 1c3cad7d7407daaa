/*
 * Describes a logout call for one member: validateParams rejects a missing member id before
 * deferring to BaseRequest's own check, and getEntity sends that id as member_id.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUserLogOutRequest extends BaseRequest {

    private Integer member_id;

    public MyUserLogOutRequest(Integer member_id) {
        this.member_id = member_id;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/user/logout";
    }

    @Override
    public boolean validateParams() {
        if (this.member_id == null)
            return false;
        // Only after the local null check does the result depend on the inherited validation.
        return super.validateParams();
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        try {
            json.put("member_id", this.member_id);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
