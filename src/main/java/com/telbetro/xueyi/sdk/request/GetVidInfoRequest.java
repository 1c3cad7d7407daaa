/*
 * Looks up video information by id with GET. The id goes in the query string and the body is an
 * empty string.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.sdk.protocol.HttpMethod;
import com.telbetro.xueyi.utils.StringUtils;

/**
 * 通过vid来获取视频信息
 */

public class GetVidInfoRequest extends BaseRequest {

    private String vid;

    public GetVidInfoRequest(String vid) {
        this.vid = vid;
    }

    @Override
    public String getURL() {
        // The id is appended as the last query value.
        return "http://v.polyv.net/uc/services/rest?method=getById&readtoken=YOUR_READ_TOKEN&vid=" + vid;
    }

    @Override
    public Object getEntity() {

        return "";
    }

    @Override
    public boolean validateParams() {
        // An empty vid fails before the base check, so no URL ending in a bare "vid=" is
        // requested.
        if (StringUtils.isEmpty(vid)) {
            return false;
        }
        return super.validateParams();
    }

    @Override
    public String getMethod() {
        return HttpMethod.GET.getMethod();
    }
}
