/*
 * Builds the login call: the constructor's account and password become a JSON body under the keys
 * account and password.
 */
package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 登录（账号、密码）
 */
public class LoginRequest extends BaseRequest {

    private String account;
    private String password;

    public LoginRequest(String account, String password) {
        this.account = account;
        this.password = password;
    }

    @Override
    public String getURL() {
        return "https://api.example/Api/user/login";
    }

    @Override
    public Object getEntity() {
        // On Android, put with a null value removes the key, so a null account or password leaves
        // it out of the body.
        JSONObject object = new JSONObject();
        try {
            object.put("account", account);
            object.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
