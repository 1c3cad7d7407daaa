/*
 * Fetches a lesson's video details by lessonId, adding member_id only when one is given.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情列表information接口
 */
public class ClassBillDetailRequest extends BaseRequest {

    private Integer lessonId;
    private Integer member_id;

    public ClassBillDetailRequest(Integer lessonId, Integer member_id) {
        this.lessonId = lessonId;
        this.member_id = member_id;
    }

    @Override
    public String getURL() {
        return "http://www.appserver.example/Api/learn/lessonVideo";
    }


    @Override
    public boolean validateParams() {
        // Only the lesson id is required, so a null member id still passes.
        return lessonId != null;

    }

    @Override
    public Object getEntity() {
        JSONObject body = new JSONObject();
        try {
            body.put("lessonId", lessonId);
            // A null member_id leaves that key out, so lessonId 7 alone gives {"lessonId":7}.
            if (member_id!=null)
            {
                body.put("member_id", member_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
}
