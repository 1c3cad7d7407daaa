/*
 * Fetches an image by its own URL with GET. The URL field is itself the request target, and the
 * body is an empty string rather than JSON.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.sdk.protocol.HttpMethod;
import com.telbetro.xueyi.utils.StringUtils;

public class DownloadImgRequest extends BaseRequest {

    private String imgUrl;

    public DownloadImgRequest(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public String getURL() {
        return imgUrl;
    }

    @Override
    public String getMethod() {
        return HttpMethod.GET.getMethod();
    }

    @Override
    public Object getEntity() {
        return "";
    }

    @Override
    public boolean validateParams() {
        // An empty URL fails before the base check.
        if (StringUtils.isEmpty(imgUrl)) {
            return false;
        }
        return super.validateParams();
    }
}
