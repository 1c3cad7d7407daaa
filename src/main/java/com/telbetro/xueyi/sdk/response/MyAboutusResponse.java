/*
 * Reads the page's title and description from object data. getString throws JSONException when
 * either key is missing, and non-object data leaves both null.
 */
package com.telbetro.xueyi.sdk.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 关于我们响应
 */
public class MyAboutusResponse extends BaseResponses {

    public String title;

    public String description;

    @Override
    protected void paseData(Object data) throws JSONException {
        super.paseData(data);
        if (data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            this.title = json.getString("title");
            this.description = json.getString("description");
        }
    }
}
