/*
 * Sends a member's feedback text, together with the member id, to the feedback endpoint.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.utils.CodeUtils;
import com.telbetro.xueyi.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFacebackRequest extends BaseRequest {

    private Integer member_id;
    private String content;

    public MyFacebackRequest(Integer member_id, String content) {
        this.member_id = member_id;
        this.content = content;
    }

    @Override
    public String getURL() {
        return "http://www.appserver.example/Api/user/feedback";
    }

    @Override
    public boolean validateParams() {
        // The raw content must be non-empty and the member id set before the base check runs.
        return member_id != null && !StringUtils.isEmpty(content) ? super.validateParams() : false;
    }

    @Override
    public Object getEntity() {
        JSONObject object = new JSONObject();
        try {
            object.put("member_id", member_id);
            // Content passes through CodeUtils.transcoding before it is put, the same step used
            // for lesson comments.
            object.put("content", CodeUtils.transcoding(content));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
