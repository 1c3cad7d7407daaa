/*
 * Changes one member setting per request: type picks the setting, and content carries its value,
 * or the old password when type is PASSWORD. The two new-password fields are public and not set by
 * the constructor. A caller must assign them before getEntity runs for a password change.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.sdk.protocol.ApiMacro;
import com.telbetro.xueyi.utils.CodeUtils;
import com.telbetro.xueyi.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMemberSettingRequest extends BaseRequest {

    public Integer member_id;
    public String content;
    public String type;
    public String password1;
    public String password2;

    public MyMemberSettingRequest(Integer member_id, String content, String type) {
        this.member_id = member_id;
        this.content = content;
        this.type = type;
    }

    @Override
    public String getURL() {
        return "http://www.appserver.example/Api/user/memberSetting";
    }

    @Override
    public boolean validateParams() {
        // Requires a member id, non-empty content and a non-empty type.
        return member_id != null && !StringUtils.isEmpty(content)&&!StringUtils.isEmpty(type) ? super.validateParams() : false;
    }

    @Override
    public Object getEntity() {
        JSONObject object = new JSONObject();
        try {
            object.put("member_id", member_id);
            // Each known type writes content under its own key, and the custom and nickname text
            // also goes through CodeUtils.transcoding. An unknown type sends only member_id and
            // type.
            if (type.equals(ApiMacro.MEMBER_SETTING_TYPE_EMAIL))
            {
                object.put("email", content);


            }else if(type.equals(ApiMacro.MEMBER_SETTING_TYPE_SEX))
            {
                object.put("sex", content);
            }else  if(type.equals(ApiMacro.MEMBER_SETTING_TYPE_CUSTOM))
            {
                object.put("custom", CodeUtils.transcoding(content));
            }else if(type.equals(ApiMacro.MEMBER_SETTING_TYPE_NICKNAME))
            {
                object.put("nickname", CodeUtils.transcoding(content));
            }else if(type.equals(ApiMacro.MEMBER_SETTING_TYPE_PASSWORD))
            {
                // If password1 or password2 is still null, org.json's put drops that key instead
                // of storing null.
                object.put("oldPassword",content);
                object.put("password1",password1);
                object.put("password2",password2);
            }
            // type is added whether or not it matched a branch above.
            object.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
