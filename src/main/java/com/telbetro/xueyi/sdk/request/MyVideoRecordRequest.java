/*
 * Describes a paged request for a member's video record list at the user videoRecord endpoint;
 * validateParams demands only the member id, and getEntity puts it with an optional page into
 * JSON.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVideoRecordRequest extends BaseRequest {

    private Integer memberId;
    private Integer page;

    public MyVideoRecordRequest(Integer memberId, Integer page) {
        this.memberId = memberId;
        this.page = page;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/user/videoRecord";
    }

    @Override
    public boolean validateParams() {
        return this.memberId != null;
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        try {
            json.put("member_id", this.memberId);
            if (this.page != null)
                json.put("page", this.page);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put failed; the object is returned with whatever keys were added
        // before the failure.
        return json;
    }

}
