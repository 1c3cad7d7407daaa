/*
 * Turns a work-list payload into two lists, one entry per element of the categoryList and
 * imageList arrays. Each image object has its imgUrlSD changed before its DTO is built.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.CategoryListDto;
import com.telbetro.xueyi.sdk.dto.PaintImageListDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品列表
 * 
 */
public class PaintImageListResponse extends BaseResponses {
	public List<CategoryListDto> categoryList;
	public List<PaintImageListDto> imgList;

	@Override
	protected void paseData(Object data) throws JSONException {
		super.paseData(data);
		// Both lists are replaced on every parse. After a normal return they are empty rather than
		// null when the data is not a JSON object.
		categoryList = new ArrayList<CategoryListDto>();
		imgList = new ArrayList<PaintImageListDto>();
		if (data instanceof JSONObject && data != null) {
			JSONObject json = (JSONObject) data;
			JSONArray categoryArr = json.getJSONArray("categoryList");
			for (int i = 0; i < categoryArr.length(); i++) {
				CategoryListDto dto = new CategoryListDto(categoryArr.getJSONObject(i));
				categoryList.add(dto);
			}
			JSONArray jsonArr = json.getJSONArray("imageList");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject json2 = jsonArr.getJSONObject(i);
				// This changes the source JSON in place: the relative path gets a fixed server
				// address in front, so the DTO receives the full URL.
				json2.put("imgUrlSD", "http://www.paint-server.example/" + json2.getString("imgUrlSD"));
				PaintImageListDto dto = new PaintImageListDto(json2);
				imgList.add(dto);
			}

		}
	}
}
