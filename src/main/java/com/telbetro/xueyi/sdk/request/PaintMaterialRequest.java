/*
 * Requests the paint material list, optionally paged, keeping BaseRequest's validation and falling
 * back to BaseRequest's entity when no page is set.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class PaintMaterialRequest extends BaseRequest {

    private Integer page;

    public PaintMaterialRequest(Integer page) {
        this.page = page;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/paint/material";
    }

    @Override
    public Object getEntity() {
        Object entity;
        // With a page, the entity is a fresh JSONObject holding only that page; without one,
        // whatever the base class builds is returned unchanged.
        if (this.page != null) {
            JSONObject json = new JSONObject();
            entity = json;
            try {
                json.put("page", this.page);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            entity = super.getEntity();
        }
        return entity;
    }

}
