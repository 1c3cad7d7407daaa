/*
 * Builds a paged request to the paint comment endpoint for one image; the image id is the only
 * field this class requires, while member id and page go into the JSON body only when present.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class PaintCommentRequest extends BaseRequest {

    private Integer memberId;
    private Integer imgId;
    private Integer page;

    public PaintCommentRequest(Integer memberId, Integer imgId, Integer page) {
        this.memberId = memberId;
        this.imgId = imgId;
        this.page = page;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/paint/comment";
    }

    @Override
    public boolean validateParams() {
        // A null image id fails at once; otherwise the inherited check decides.
        if (this.imgId == null)
            return false;
        return super.validateParams();
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        try {
            // member_id is optional here, unlike sibling requests that require it.
            if (this.memberId != null)
                json.put("member_id", this.memberId);
            json.put("imgId", this.imgId);
            if (this.page != null)
                json.put("page", this.page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
