/*
 * Parses the collected videos from a data array into RecommendVideoDto entries, then sorts them
 * with SortLongDESCUtils.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.RecommendVideoDto;
import com.telbetro.xueyi.utils.SortLongDESCUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**  
 * 功能描述 收藏视频接口响应
*/
public class MyVideoCollectResponse extends BaseResponses
{
	//收藏视频
	public List<RecommendVideoDto> videos;

	@Override
	protected void paseData(Object data) throws JSONException
	{
		super.paseData(data);
		
		if(data instanceof JSONArray){
			videos = new ArrayList<RecommendVideoDto>();
			JSONArray jsonarray = (JSONArray) data;
			for(int i=0;i<jsonarray.length();i++){
				JSONObject json = jsonarray.getJSONObject(i);
				videos.add(new RecommendVideoDto(json));
			}
			// Sorting runs after the whole list is built, so the server's element order is not
			// kept; videos stays null when data is not an array.
			Collections.sort(videos, new SortLongDESCUtils());
		}
	}	
}
