/*
 * Parses one work payload into imgDto and passes its praise and collect flags straight through.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.PaintImageDto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品信息
 * 
 */
public class PaintRecommendResponse extends BaseResponses {

	public PaintImageDto imgDto;

	@Override
	protected void paseData(Object data) throws JSONException {
		super.paseData(data);
		if (data instanceof JSONObject) {
			imgDto = new PaintImageDto((JSONObject) data);
		}
	}

	/**
	 * Reads imgDto directly, so paseData must already have received a JSON object.
	 */
	public boolean isPraise() {
		return imgDto.isPraise();
	}

	public boolean isCollect() {
		return imgDto.isCollect();
	}

}
