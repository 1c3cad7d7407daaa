/*
 * Posts the app's version id to the version-check endpoint as a one-field JSON body. The request
 * is rejected before sending when StringUtils.isEmpty reports the id empty.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateRequest extends BaseRequest {

    private String versionId;

    public CheckUpdateRequest(String versionId) {
        this.versionId = versionId;
    }

    @Override
    public String getURL() {

        return "http://www.appserver.example/Api/Common/version";
    }

    @Override
    public boolean validateParams() {
        return !StringUtils.isEmpty(versionId);
    }

    @Override
    public Object getEntity() {
        JSONObject object = new JSONObject();
        try {
            object.put("versionId", versionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
