/*
 * Activates VIP membership by posting member_id and a CDkey string to the activation endpoint.
 */
package com.telbetro.xueyi.sdk.request;

import com.telbetro.xueyi.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActiveVipRequest extends BaseRequest {

    private Integer member_id;
    private String CDkey;


    public MyActiveVipRequest(Integer member_id, String cDkey) {
        this.member_id = member_id;
        // The field is assigned without "this." because the parameter name differs from it only in
        // the case of its first letter.
        CDkey = cDkey;
    }

    @Override
    public String getURL() {
        return "http://www.appserver.example/Api/user/vipActivation";
    }

    @Override
    public boolean validateParams() {
        // Both values are required, so a null member id or an empty key gives false.
        return member_id != null && !StringUtils.isEmpty(CDkey) ? super.validateParams() : false;
    }

    @Override
    public Object getEntity() {
        JSONObject object = new JSONObject();
        try {
            object.put("member_id", member_id);
            object.put("CDkey", CDkey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
