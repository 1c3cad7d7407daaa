/*
 * Requests a paged video list at the learn videolist endpoint keyed by bvcId; that id is the only
 * requirement, and page and member_id are put into the JSON body only when given.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyVideoListRequest extends BaseRequest {

    private Integer page;
    private Integer bvcId;
    private Integer member_id;

    /**
     * Parameter order is page, bvcId, member_id; all three are Integer, so a swapped call still
     * compiles.
     */
    public StudyVideoListRequest(Integer page, Integer bvcId, Integer member_id) {
        this.page = page;
        this.bvcId = bvcId;
        this.member_id = member_id;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/learn/videolist";
    }

    @Override
    public boolean validateParams() {
        return this.bvcId != null;
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        try {
            json.put("bvc_id", this.bvcId);
            if (this.page != null)
                json.put("page", this.page);
            if (this.member_id != null)
                json.put("member_id", this.member_id);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
