/*
 * Fetches the hot comments for a lesson, picture or video. The type decides under which key the
 * target id is sent.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.sdk.protocol.ApiMacro;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取热门评论
 */
public class CommentHotRequest extends BaseRequest {

    private Integer member_id;
    private Integer otherId;
    private String type;

    public CommentHotRequest(Integer member_id, Integer otherId, String type) {
        this.member_id = member_id;
        this.otherId = otherId;
        this.type = type;
    }

    @Override
    public String getURL() {
        return "http://www.appserver.example/Api/learn/popularComments";
    }

    @Override
    public boolean validateParams() {
        // type is not checked here, yet getEntity calls equals on it, so it must be non-null.
        return member_id != null && otherId != null  ? super.validateParams() : false;
    }

    @Override
    public Object getEntity() {
        JSONObject object = new JSONObject();
        try {
            object.put("member_id", member_id);
            // The id's key follows the type: the lesson code sends lessonId, the picture code
            // sends imgId and the video code sends account_id. Any other type sends member_id
            // alone, dropping the id.
            if (type.equals(ApiMacro.COMMENT_TYPE_CLASS_BILL)) {
                object.put("lessonId", otherId);
            } else if (type.equals(ApiMacro.COMMENT_TYPE_PICTURE)) {
                object.put("imgId", otherId);
            } else if (type.equals(ApiMacro.COMMENT_TYPE_VIDEO)) {
                object.put("account_id", otherId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
