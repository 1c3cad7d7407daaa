/*
 * When the data is a JSON object, it becomes imgDto; any other data leaves imgDto unchanged.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.PaintImageDto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品信息
 * 
 */
public class PaintImageResponse extends BaseResponses {

	public PaintImageDto imgDto;

	@Override
	protected void paseData(Object data) throws JSONException {
		super.paseData(data);
		if (data instanceof JSONObject) {
			imgDto = new PaintImageDto((JSONObject) data);
		}
	}

}
