/*
 * Describes a request to the user message-reminder endpoint: validateParams accepts it only with a
 * member id, and getEntity turns that id and an optional page number into a JSON body.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageRequest extends BaseRequest {

    private Integer member_id;
    private Integer page;

    public MyMessageRequest(Integer member_id, Integer page) {
        this.member_id = member_id;
        this.page = page;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/user/messageReminder";
    }

    @Override
    public boolean validateParams() {
        return this.member_id != null;
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        try {
            json.put("member_id", this.member_id);
            // Page is optional; when null the key is left out, so the body carries only member_id.
            if (this.page != null)
                json.put("page", this.page);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
