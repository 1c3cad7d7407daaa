/*
 * Parses play history from a data array into StudyRecordVideoDto entries, then reorders the list
 * with SortLongDESCUtils.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.StudyRecordVideoDto;
import com.telbetro.xueyi.utils.SortLongDESCUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 播放记录接口解析
 */
public class MyVideoRecordResponse extends BaseResponses
{
    //播放记录
    public List<StudyRecordVideoDto> videos;

    @Override
    protected void paseData(Object data) throws JSONException
    {

        super.paseData(data);

        if (data instanceof JSONArray)
        {
            // The list is created only inside the array branch, so it stays null for any other
            // data shape or for an error reply.
            videos = new ArrayList<StudyRecordVideoDto>();
            JSONArray jsonarray = (JSONArray) data;
            for (int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject json = jsonarray.getJSONObject(i);
                videos.add(new StudyRecordVideoDto(json));
            }
            
            // Collections.sort is stable, so entries the comparator treats as equal keep their
            // server order.
            Collections.sort(videos, new SortLongDESCUtils());
        }
    }
}
