/*
 * Describes an avatar upload: it needs a member id and a non-empty file path, and getEntity hands
 * back a plain Map rather than JSON, pairing member_id with a File for the image.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MyUploadAvatarRequest extends BaseRequest {

    private Integer memberId;
    private String filePath;

    public MyUploadAvatarRequest(Integer memberId, String filePath) {
        this.memberId = memberId;
        this.filePath = filePath;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/user/avatar";
    }

    @Override
    public boolean validateParams() {
        if (memberId != null && !StringUtils.isEmpty(filePath)) {
            return true;
        }
        return false;
    }

    @Override
    public Object getEntity() {
        Map<String, Object> map = new HashMap<>();
        map.put("member_id", this.memberId);
        // The path from the constructor becomes a File object under the image key; validateParams
        // has already required that path to be non-empty.
        map.put("image", new File(this.filePath));
        return map;
    }
}
