/*
 * Lists a member's images in one category, optionally by page, by posting imgCategoryId and
 * member_id to the image category endpoint.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class MyImageListRequest extends BaseRequest {

    private Integer page;
    private Integer imgCategoryId;
    private Integer memberId;

    public MyImageListRequest(Integer page, Integer imgCategoryId, Integer memberId) {
        this.page = page;
        this.imgCategoryId = imgCategoryId;
        this.memberId = memberId;
    }

    @Override
    public String getURL() {
        return "http://www.appserver.example/Api/user/imgCategory";
    }

    @Override
    public boolean validateParams() {
        // The member and category ids are required; page is optional and not checked.
        return memberId != null && imgCategoryId != null ;
    }

    @Override
    public Object getEntity() {
        JSONObject object = new JSONObject();
        try {
            object.put("imgCategoryId", imgCategoryId);
            object.put("member_id", memberId);
            // A null page leaves the key out, so (null, 4, 9) posts
            // {"imgCategoryId":4,"member_id":9}.
            if (page!=null)
            {
                object.put("page", page);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
