/*
 * Parses the user's gallery list from a data array, creating one PaintImageListDto per element in
 * server order.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.PaintImageListDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 画廊列表响应
 */
public class MyImageListResponse extends BaseResponses
{

    // 用户画廊列表
    public List<PaintImageListDto> imgList;

    @Override
    protected void paseData(Object data) throws JSONException
    {
        super.paseData(data);
        // The list is created before the type check, so a successful reply with non-array data
        // gives an empty list; imgList stays null only if paseData never runs.
        imgList = new ArrayList<PaintImageListDto>();

        if (data instanceof JSONArray && data != null)
        {

            JSONArray jsonarray = (JSONArray) data;
            for (int index = 0; index < jsonarray.length(); index++)
            {
                JSONObject json = jsonarray.getJSONObject(index);
                imgList.add(new PaintImageListDto(json));
            }
        }
    }

}
