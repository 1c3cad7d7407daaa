package com.telbetro.xueyi.sdk.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝充值: asks the server for a recharge order of money yuan. The order stays unpaid until the
 * payment confirms it to the server.
 */
public class RechargeRequest extends BaseRequest {
    private Integer memberId;
    private String money;

    public RechargeRequest(Integer memberId, String money) {
        this.memberId = memberId;
        this.money = money;
    }

    @Override
    public String getURL() {
        return "http://api.example/Api/user/recharge";
    }

    @Override
    public boolean validateParams() {
        return memberId != null;
    }

    @Override
    public Object getEntity() {
        JSONObject json = new JSONObject();
        try {
            json.put("member_id", memberId);
            json.put("money", money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
