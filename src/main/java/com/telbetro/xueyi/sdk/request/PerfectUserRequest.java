/*
 * Updates a user's profile at the user personal endpoint: the user id and a non-empty nickname are
 * required, while sex and a custom field are optional. Text fields go through
 * CodeUtils.transcoding before being put into the JSON body.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.sdk.protocol.HttpMethod;
import com.telbetro.xueyi.utils.CodeUtils;
import com.telbetro.xueyi.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectUserRequest extends BaseRequest {

    private Integer userid;
    private String nick;
    private Integer sex;
    private String custom;

    public PerfectUserRequest(Integer userid, String nick, Integer sex, String custom) {
        this.userid = userid;
        this.nick = nick;
        this.sex = sex;
        this.custom = custom;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/user/personal";
    }

    @Override
    public boolean validateParams() {
        if ((this.userid == null) || (StringUtils.isEmpty(this.nick)))
            return false;
        return true;
    }

    /**
     * POST is set here explicitly rather than inherited from BaseRequest.
     */
    @Override
    public String getMethod() {
        return HttpMethod.POST.getMethod();
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        try {
            // The user id goes out under the key id, not member_id as in the other requests.
            json.put("id", this.userid);
            json.put("nickname", CodeUtils.transcoding(this.nick));
            if (this.sex != null)
                json.put("sex", this.sex);
            // custom is added only when StringUtils.isEmpty reports content, and is then
            // transcoded like the nickname.
            if (!StringUtils.isEmpty(this.custom))
                json.put("custom", CodeUtils.transcoding(this.custom));
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
