/*
 * Wraps a video-on-demand payload in a PlayVideoDto when the data is a JSON object; any other data
 * leaves playDto unchanged.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.PlayVideoDto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频点播
 * 
 */
public class StudyPlayResponse extends BaseResponses {

	public PlayVideoDto playDto;

	@Override
	protected void paseData(Object data) throws JSONException {
		super.paseData(data);
		if (data instanceof JSONObject) {
			playDto = new PlayVideoDto((JSONObject) data);
		}
	}

}
