/*
 * Requests a page of comments on one lesson for a member, posting member_id, lessonId and an
 * optional page.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassBillCommentRequest extends BaseRequest {

    private Integer page;
    private Integer memberId;
    private Integer lessonId;

    public ClassBillCommentRequest(Integer page, Integer memberId, Integer lessonId) {
        this.page = page;
        this.memberId = memberId;
        this.lessonId = lessonId;
    }

    @Override
    public String getURL() {
        return "http://www.appserver.example/Api/learn/lessonComment";
    }

    @Override
    public boolean validateParams() {
        // Both ids are required; page is not checked because getEntity leaves it out of the body
        // when it is null.
        return memberId != null && lessonId != null;
    }

    @Override
    public Object getEntity() {
        JSONObject object = new JSONObject();
        try {
            object.put("member_id", memberId);
            object.put("lessonId", lessonId);
            // With a null page the body holds only the two ids, for example
            // {"member_id":3,"lessonId":7}.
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
