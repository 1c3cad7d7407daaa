/*
 * Obtains a lesson for a member by posting lessonId, member_id and payPassword to the get-lesson
 * endpoint.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取课程
 */
public class ClassBillGetRequest extends BaseRequest {

    private Integer memberId;
    private Integer lessonId;
    private String payPassword;

    public ClassBillGetRequest(Integer memberId, Integer lessonId, String payPassword) {
        this.memberId = memberId;
        this.lessonId = lessonId;
        this.payPassword = payPassword;
    }

    @Override
    public String getURL() {
        return "http://www.appserver.example/Api/learn/getLesson";
    }

    @Override
    public boolean validateParams() {
        // Because && binds tighter than ?:, the whole conjunction is tested first. The base check,
        // which returns true, runs only when both ids are non-null and the password is non-empty.
        // A null lessonId gives false without reaching super.
        return memberId != null && lessonId != null && !StringUtils.isEmpty(payPassword) ? super.validateParams() : false;
    }

    @Override
    public Object getEntity() {
        JSONObject object = new JSONObject();
        try {
            object.put("lessonId", lessonId);
            object.put("member_id", memberId);
            object.put("payPassword", payPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
