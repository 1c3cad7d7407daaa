/*
 * Turns the message array in the data into MyMessageDto objects, one per element and in order.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.MyMessageDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 功能描述 消息提醒响应
 */
public class MyMessageResponse extends BaseResponses {

    public List<MyMessageDto> messages;

    @Override
    protected void paseData(Object data) throws JSONException {
        super.paseData(data);
        if (data instanceof JSONArray) {
            // The list is created only for array data, so messages stays null for anything else;
            // an empty array gives an empty list.
            messages = new ArrayList<MyMessageDto>();
            JSONArray arr = (JSONArray) data;
            for (int i = 0; i < arr.length(); i++) {
                messages.add(new MyMessageDto(arr.getJSONObject(i)));
            }
        }
    }
}
