/*
 * Parses the reply to buying a lesson, reading the remaining coin balance from data as a float.
 */
package com.telbetro.xueyi.sdk.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 购买课单课程响应
 */

public class ClassBillGetResponse extends BaseResponses{

    @Override
    protected void paseData(Object data) throws JSONException
    {
        super.paseData(data);
        
        if(data instanceof JSONObject){
            
            JSONObject jsondata = (JSONObject)data;
            
            coin = (float)jsondata.getDouble("coin");
        }
    }

    public float coin;

    public boolean isNoMoney(){
        
        // An insufficient balance is recognised only on an error reply whose server message
        // matches this exact text.
        return isError() && errMsg().equals("余额不足，请先充值");
    }
}
