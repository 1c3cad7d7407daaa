/*
 * Parses the user center summary: the collect and play counts, plus recently played classes built
 * as ClassBillDto entries from the simpleClass array.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.ClassBillDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**  
 * 功能描述 点击头像响应
*/
public class MyUserCenterResponse extends BaseResponses
{
	//最近播放的课单
	public List<ClassBillDto> simpleClass;
	
    //收藏
    public int countCollect;
	
	//最近播放数
	public int countRecord;
	
	@Override
	protected void paseData(Object data) throws JSONException
	{
		super.paseData(data);
		
		if(data instanceof JSONObject){
			
			simpleClass = new ArrayList<ClassBillDto>();
			JSONObject json = (JSONObject)data;
			
			// All three keys are required. A missing key throws, the base parser marks the reply
			// failed, and any fields after it stay unset.
			this.countCollect =json.getInt("countCollect");
			
			this.countRecord = json.getInt("countRecord");
			
			JSONArray jsonarry = json.getJSONArray("simpleClass");
			for(int index=0;index<jsonarry.length();index++){
				JSONObject jsonobj = jsonarry.getJSONObject(index);
				simpleClass.add(new ClassBillDto(jsonobj));
			}
		}
	}
}
