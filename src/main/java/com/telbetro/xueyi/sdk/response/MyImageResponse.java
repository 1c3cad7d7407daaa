/*
 * Parses the user's gallery materials from a data array into PaintMaterialDto entries in server
 * order.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.PaintMaterialDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 画廊响应
 */
public class MyImageResponse extends BaseResponses
{
	
	// 用户画廊素材实体集合
	public List<PaintMaterialDto> materials;

	@Override
	protected void paseData(Object data) throws JSONException
	{
		super.paseData(data);
		// The list is allocated before the data type is checked, so a non-array value yields an
		// empty list rather than null.
		materials = new ArrayList<PaintMaterialDto>();
		
		if (data instanceof JSONArray && data!=null)
		{

			JSONArray jsonarray = (JSONArray)data;
			for(int index=0;index<jsonarray.length();index++){
				
				JSONObject json = jsonarray.getJSONObject(index);
				materials.add(new PaintMaterialDto(json));				
			}
		}
	}
	
}
