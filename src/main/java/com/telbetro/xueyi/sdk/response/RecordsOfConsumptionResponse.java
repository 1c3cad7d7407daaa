/*
 * Turns a JSON array of consumption records into ConsumeRecordDto objects, in order.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.ConsumeRecordDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RecordsOfConsumptionResponse extends BaseResponses {
	public List<ConsumeRecordDto> dtos;

	@Override
	protected void paseData(Object data) throws JSONException {
		super.paseData(data);
		if (data instanceof JSONArray) {
			// The list is created only for array data, so any other payload leaves dtos null on a
			// new instance.
			dtos = new ArrayList<ConsumeRecordDto>();
			JSONArray arr = (JSONArray) data;
			for (int i = 0; i < arr.length(); i++) {
				ConsumeRecordDto dto = new ConsumeRecordDto(arr.getJSONObject(i));
				dtos.add(dto);
			}
		}
	}

}
