/*
 * Turns the recharge-record array in the data into RechargeRecordDTO rows, one per element and in
 * order.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.RechargeRecordDTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 功能描述 充值记录响应
 */
public class RechargeRecordResponse extends BaseResponses {

    public List<RechargeRecordDTO> mList;

    @Override
    protected void paseData(Object data) throws JSONException {
        super.paseData(data);
        if (data instanceof JSONArray) {
            // mList is built only for array data, so callers must allow for null otherwise; an
            // empty array gives an empty list.
            mList = new ArrayList<RechargeRecordDTO>();
            JSONArray arr = (JSONArray) data;
            for (int i = 0; i < arr.length(); i++) {
                mList.add(new RechargeRecordDTO(arr.getJSONObject(i)));
            }
        }
    }
}
