/*
 * Lists lessons, optionally by page and category; with no validateParams override it always passes
 * the base check.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程列表lesson接口
 */
public class ClassBillLessonRequest extends BaseRequest {


    private Integer page;//可选参数
    private Integer lessonCategoryId;//课程分类id，可选

    public ClassBillLessonRequest(Integer page, Integer lessonCategoryId) {

        this.page = page;
        this.lessonCategoryId = lessonCategoryId;
    }

    @Override
    public String getURL() {
        return "http://www.appserver.example/Api/learn/lesson";
    }

    @Override
    public Object getEntity() {
        JSONObject body = new JSONObject();
        try {
            // Each filter is sent only when set, so (null, null) posts an empty object and (2, 5)
            // posts page 2 of category 5.
            if (page != null) {
                body.put("page", page);
            }
            if (lessonCategoryId != null) {
                body.put("lessonCategoryId", lessonCategoryId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }
}
