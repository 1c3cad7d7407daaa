/*
 * Sends a member's comment text on an image to the user tocomment endpoint; all three values must
 * be non-null, and the text is passed through CodeUtils.transcoding before it goes into the JSON
 * body.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.utils.CodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PaintToCommentRequest extends BaseRequest {

    private Integer memberId;
    private Integer imgId;
    private String content;

    public PaintToCommentRequest(Integer memberId, Integer imgId, String content) {
        this.memberId = memberId;
        this.imgId = imgId;
        this.content = content;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/user/tocomment";
    }

    @Override
    public boolean validateParams() {
        // content is only null-checked, so an empty string still passes.
        if ((this.memberId == null) || (this.imgId == null) || (this.content == null))
            return false;
        return true;
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        try {
            json.put("member_id", this.memberId);
            json.put("imgId", this.imgId);
            // The transcoded text, not the raw content, is what goes out under the content key.
            json.put("content", CodeUtils.transcoding(this.content));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
