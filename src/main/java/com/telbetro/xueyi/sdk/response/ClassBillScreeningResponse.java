/*
 * Parses the screening categories: array data becomes ClassBillScreeningDto items in array order,
 * appended to a list that starts empty.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.ClassBillScreeningDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 功能描述 课单筛选分类响应
 */
public class ClassBillScreeningResponse extends BaseResponses {
	public List<ClassBillScreeningDto> screeningDtos = new ArrayList<ClassBillScreeningDto>();

	@Override
	protected void paseData(Object data) throws JSONException {
		super.paseData(data);
		if (data instanceof JSONArray) {
			JSONArray arr = (JSONArray) data;
			for (int i = 0; i < arr.length(); i++) {
				// getJSONObject throws JSONException if an element is not an object, ending the
				// parse.
				screeningDtos.add(new ClassBillScreeningDto(arr.getJSONObject(i)));
			}
		}
	}
}
