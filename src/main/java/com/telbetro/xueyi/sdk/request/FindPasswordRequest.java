/*
 * Posts a mobile number to the password recovery endpoint, adding code and password only when they
 * are non-null. It sends a header that carries the device id alone.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordRequest extends BaseRequest {

    private String moblie;
    private Integer code;
    private String password;


    public FindPasswordRequest(String moblie, Integer code, String password) {
        this.moblie = moblie;
        this.code = code;
        this.password = password;
    }

    @Override
    public String getURL() {
        return "http://www.appserver.example/Api/user/findPwd";
    }

    @Override
    public boolean validateParams() {

        // Only the mobile number is required; code and password may be null and are then left out
        // of the body.
        return !StringUtils.isEmpty(moblie);
    }

    @Override
    public Object getEntity() {

        JSONObject object = new JSONObject();

        try {
            object.put("mobile", moblie);
            if (code != null) {
                object.put("code", code);
            }
            if (password != null) {
                object.put("password", password);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;

    }

    @Override
    public Map<String, String> getHeader() {
        // Unlike the base, this map is built even without a current user and never includes
        // MEMBERID, so the request always carries the device id.
        Map<String, String> temRet = new HashMap<String, String>();
        temRet.put("DEVICEID", PBGlobal.getGlobal().getDeviceId());
        return temRet;
    }
}
