/*
 * Asks for a verification code by posting the phone number, under the key mobile, to the register
 * endpoint.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.sdk.protocol.HttpMethod;
import com.telbetro.xueyi.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取验证码
 */
public class GetVerificationCodeRequest extends BaseRequest {


    private String phoneNumber;

    public GetVerificationCodeRequest(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String getURL() {

        return "http://www.appserver.example/Api/user/register";
    }

    @Override
    public boolean validateParams() {
        // Fails before sending when the number is empty.
        return !StringUtils.isEmpty(phoneNumber);
    }

    @Override
    public String getMethod() {
        // The same POST as the base, stated explicitly here.
        return HttpMethod.POST.getMethod();
    }

    @Override
    public Object getEntity() {
        JSONObject object = new JSONObject();
        try {
            // The phoneNumber field travels as mobile, so "123" gives {"mobile":"123"}.
            object.put("mobile", phoneNumber);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
