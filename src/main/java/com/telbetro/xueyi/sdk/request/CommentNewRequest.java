/*
 * Fetches the latest comments for a lesson, picture or video. It builds the same body as the hot
 * list, plus an optional page.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.sdk.protocol.ApiMacro;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取最新评论
 */
public class CommentNewRequest extends BaseRequest {

    private Integer member_id;
    private Integer otherId;
    private String type;
    private Integer page;

    public CommentNewRequest(Integer member_id, Integer otherId, String type, Integer page) {
        this.member_id = member_id;
        this.otherId = otherId;
        this.type = type;
        this.page = page;
    }

    @Override
    public String getURL() {
        return "http://www.appserver.example/Api/learn/latestComments";
    }

    @Override
    public boolean validateParams() {
        // Only the two ids are checked; type must still be non-null because getEntity calls equals
        // on it.
        return member_id != null && otherId != null  ? super.validateParams() : false;
    }

    @Override
    public Object getEntity() {
        JSONObject object = new JSONObject();
        try {
            object.put("member_id", member_id);
            // For example, (member 3, id 8, COMMENT_TYPE_PICTURE, page 2) gives
            // {"member_id":3,"imgId":8,"page":2}, while an unmatched type leaves the id out.
            if (type.equals(ApiMacro.COMMENT_TYPE_CLASS_BILL)) {
                object.put("lessonId", otherId);
            } else if (type.equals(ApiMacro.COMMENT_TYPE_PICTURE)) {
                object.put("imgId", otherId);
            } else if (type.equals(ApiMacro.COMMENT_TYPE_VIDEO)) {
                object.put("account_id", otherId);
            }
            // A null page omits the key.
            if (page != null) {
                object.put("page", page);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
