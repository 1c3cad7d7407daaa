/*
 * Submits a member's comment on a lesson by posting member_id, lessonId and the comment text.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.utils.CodeUtils;
import com.telbetro.xueyi.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class ClassBillTocommentRequest extends BaseRequest {

    private Integer memberId;
    private Integer lessonId;
    private String content;

    public ClassBillTocommentRequest(Integer memberId, Integer lessonId, String content) {
        this.memberId = memberId;
        this.lessonId = lessonId;
        this.content = content;
    }

    @Override
    public String getURL() {
        return "http://www.appserver.example/Api/user/tocomment";
    }

    @Override
    public boolean validateParams() {
        // Null ids or empty content fail before the base check, so content "" gives false.
        return  memberId != null&&lessonId != null&&  !StringUtils.isEmpty(content)? super.validateParams() : false;
    }

    @Override
    public Object getEntity() {
        JSONObject object=new JSONObject();
        try {
            object.put("member_id",memberId);
            object.put("lessonId",lessonId);
            // Content goes through CodeUtils.transcoding before it is put, while validateParams
            // checked the raw text, so emptiness is judged before conversion.
            object.put("content", CodeUtils.transcoding(content));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
