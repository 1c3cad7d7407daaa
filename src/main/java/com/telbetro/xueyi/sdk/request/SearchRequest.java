/*
 * Runs a keyword search on the learn search endpoint: keywords and type must be non-empty before
 * BaseRequest's check is consulted, and getEntity transcodes the keywords, logs them, and builds a
 * JSON body with optional page and category id.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.utils.CodeUtils;
import com.telbetro.xueyi.utils.LogUtil;
import com.telbetro.xueyi.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest extends BaseRequest {

    private String keywords;
    private Integer page;
    private String type;
    private Integer categoryId;

    public SearchRequest(String keywords, Integer page, String type, Integer categoryId) {
        this.keywords = keywords;
        this.page = page;
        this.type = type;
        this.categoryId = categoryId;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/learn/search";
    }

    @Override
    public boolean validateParams() {
        if ((StringUtils.isEmpty(this.keywords)) || (StringUtils.isEmpty(this.type)))
            return false;
        return super.validateParams();
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        // The encoded keywords, not the raw input, are both written to the log and sent.
        String codeKey = CodeUtils.transcoding(this.keywords);
        LogUtil.w("dddddd", codeKey);
        try {
            json.put("keywords", codeKey);
            if (this.page != null)
                json.put("page", this.page);
            // type is included on every successful path, since validateParams required it; page
            // and categoryId stay optional.
            json.put("type", this.type);
            if (this.categoryId != null)
                json.put("categoryId", this.categoryId);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
