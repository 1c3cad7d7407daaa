/*
 * Posts a praise on a lesson comment: member_id and comment_id, plus a type that the constructor
 * fixes to the lesson comment code.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.sdk.protocol.ApiMacro;
import com.telbetro.xueyi.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞
 */
public class ClassBillPraiseRequest extends BaseRequest {

    private Integer memberId;
    private Integer commentId;
    private String type;

    public ClassBillPraiseRequest(Integer memberId, Integer commentId) {
        this.memberId = memberId;
        this.commentId = commentId;
        // The type is fixed here, so this class only ever sends COMMENT_TYPE_CLASS_BILL.
        this.type=ApiMacro.COMMENT_TYPE_CLASS_BILL;
    }

    @Override
    public String getURL() {
        return "http://www.appserver.example/Api/user/praise";
    }

    @Override
    public boolean validateParams() {
        // Requires both ids. The type check still runs even though the constructor sets type from
        // a constant.
        return memberId != null && commentId != null && !StringUtils.isEmpty(type) ? super.validateParams() : false;
    }

    @Override
    public Object getEntity() {
        JSONObject object = new JSONObject();
        try {
            object.put("member_id", memberId);
            object.put("comment_id", commentId);
            object.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
