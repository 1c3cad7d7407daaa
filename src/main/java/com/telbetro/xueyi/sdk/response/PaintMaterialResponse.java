/*
 * Builds the materials list from a JSON array payload, one PaintMaterialDto per element, in array
 * order.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.PaintMaterialDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PaintMaterialResponse extends BaseResponses {
	public List<PaintMaterialDto> materials;

	@Override
	protected void paseData(Object data) throws JSONException {
		super.paseData(data);
		// The list is created before the type check, so materials is empty rather than null for
		// non-array data. An element that is not an object makes getJSONObject throw.
		materials = new ArrayList<PaintMaterialDto>();
		if (data instanceof JSONArray && data != null) {
			JSONArray jsonArr = (JSONArray) data;
			for (int i = 0; i < jsonArr.length(); i++) {
				PaintMaterialDto dto = new PaintMaterialDto(jsonArr.getJSONObject(i));
				materials.add(dto);
			}

		}
	}
}
