/*
 * Requests the image list for one category from the paint imageCategoryAndList endpoint; the
 * category id is mandatory and the page is added only when given.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class PaintImageListRequest extends BaseRequest {

    private Integer imgCategoryId;
    private Integer page;

    /**
     * Arguments come page first, then category id, the reverse of the field order; both are
     * Integer, so a swapped call still compiles.
     */
    public PaintImageListRequest(Integer page, Integer imgCategoryId) {
        this.page = page;
        this.imgCategoryId = imgCategoryId;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/paint/imageCategoryAndList";
    }

    @Override
    public boolean validateParams() {
        return this.imgCategoryId != null;
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        try {
            json.put("imgCategoryId", this.imgCategoryId);
            if (this.page != null)
                json.put("page", this.page);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
