/*
 * Builds videoGroups from a JSON array payload, one StudyVideoGroupDto per element, in order.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.StudyVideoGroupDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class StudyVideoGroupResponse extends BaseResponses {
	public List<StudyVideoGroupDto> videoGroups;

	@Override
	protected void paseData(Object data) throws JSONException {
		super.paseData(data);
		// The list is created before the type check, so videoGroups is empty rather than null when
		// the data is not an array.
		videoGroups = new ArrayList<StudyVideoGroupDto>();
		if (data instanceof JSONArray && data != null) {
			JSONArray jsonArr = (JSONArray) data;
			for (int i = 0; i < jsonArr.length(); i++) {
				StudyVideoGroupDto dto = new StudyVideoGroupDto(jsonArr.getJSONObject(i));
				videoGroups.add(dto);
			}

		}
	}
}
