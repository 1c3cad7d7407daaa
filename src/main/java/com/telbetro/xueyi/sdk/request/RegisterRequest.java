/*
 * Registers an account from a mobile number, a numeric code and a password, sent by POST over
 * https. Besides the JSON body from getEntity, getHeader supplies a DEVICEID header read from
 * PBGlobal's global instance.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.sdk.protocol.HttpMethod;
import com.telbetro.xueyi.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends BaseRequest {
    private Integer code;
    private String mobile;
    private String password;

    public RegisterRequest(String mobile, Integer code, String password) {
        this.mobile = mobile;
        this.code = code;
        this.password = password;
    }

    @Override
    public String getURL() {
        return "https://api.example/Api/user/register";
    }

    @Override
    public boolean validateParams() {
        // All three fields are required: mobile and password through StringUtils.isEmpty, code
        // only against null.
        if ((StringUtils.isEmpty(this.mobile)) || (StringUtils.isEmpty(this.password)) || (this.code == null))
            return false;
        return true;
    }

    @Override
    public String getMethod() {
        return HttpMethod.POST.getMethod();
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", this.mobile);
            json.put("code", this.code);
            json.put("password", this.password);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public Map<String, String> getHeader() {
        // A new map is built on each call, so the device id is read when the header is requested,
        // not at construction.
        Map<String, String> header = new HashMap<>();
        header.put("DEVICEID", PBGlobal.getGlobal().getDeviceId());
        return header;
    }

}
