/*
 * Parses a category listing whose data is a JSON array, turning each element into a
 * ClassBillClassifyDto in server order.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.ClassBillClassifyDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 课单分类响应
 */
public class ClassBillLessonResponse extends BaseResponses
{
	public List<ClassBillClassifyDto> classifylessons;
	
	@Override
	protected void paseData(Object data) throws JSONException
	{
		super.paseData(data);		
		// The list is created before the type check, so a non-array data value gives an empty list
		// rather than null.
		classifylessons = new ArrayList<ClassBillClassifyDto>();
		
		if (data instanceof JSONArray)
		{
			JSONArray jsonArray = (JSONArray) data;
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonobj = jsonArray.getJSONObject(i);
				classifylessons.add(new ClassBillClassifyDto(jsonobj));
			}		
		}
	}
}
