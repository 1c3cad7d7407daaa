/*
 * Requests learn recommendations; getEntity returns an empty JSON object unless a page is set, in
 * which case the page is the only key.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyRecommendRequest extends BaseRequest {
    private Integer page;

    @Override
    public String getURL() {
        return "http://api.example/Api/learn/recommend";
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        if (this.page != null) {
            try {
                json.put("page", this.page);
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json;
    }
}
