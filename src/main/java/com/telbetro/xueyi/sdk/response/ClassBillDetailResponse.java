/*
 * Parses a lesson detail reply into lesson fields and a list of ClassBillLessonDto videos, one per
 * element of the videos array. isBuy and setIsBuy read and write the getStatus string, using
 * ACQUIRED for bought and NOTACQUIRED otherwise, so the purchase state can be changed locally.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.ClassBillLessonDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 课单课程详情响应
 */

public class ClassBillDetailResponse extends BaseResponses{
    
    //lessonId
    public int lessonId;
    
    //lessonTitle
    public String lessonTitle;
    
    //课单图片imgUrl
    public String imgUrl;
    
    //描述
    public String lessonDescription;
    
    //xueibi 个数
    public int lessonCoin;
    
    //评论数量
    public int countComment;
    
    public int downloadCount;
    
    //用户状态
    public String getStatus;
    
    //课堂集合实体
    public List<ClassBillLessonDto> videos;

    @Override
    protected void paseData(Object data) throws JSONException
    {
        super.paseData(data);
        
        if(data instanceof JSONObject){
            
            JSONObject jsondata = (JSONObject) data;
            
            // Every key read here is required. getInt and getString throw JSONException on a
            // missing key; the base initData catches it and records a parse failure, and all later
            // fields stay unset.
            lessonId = jsondata.getInt("lessonId");
            lessonTitle = jsondata.getString("lessonTitle");
            imgUrl = jsondata.getString("imgUrl");
            lessonDescription = jsondata.getString("lessonDescription");
            lessonCoin = jsondata.getInt("lessonCoin");
            countComment = jsondata.getInt("countComment");
            getStatus = jsondata.getString("getStatus");
            videos = new ArrayList<ClassBillLessonDto>();
            
            JSONArray jsonarray = jsondata.getJSONArray("videos");
            
            for(int index=0;index<jsonarray.length();index++){
                
                JSONObject json = jsonarray.getJSONObject(index);
                videos.add(new ClassBillLessonDto(json));
            }

        }
    }
    
    /** 是 已购买*/
    public boolean isBuy(){
        
        // Requires getStatus to be non-null, which holds only after a successful parse or a call
        // to setIsBuy.
        return getStatus.equals("ACQUIRED");
    }
    
    /** 设定 是 否购买*/
    public void setIsBuy(boolean isBuy){
        if(isBuy){
            getStatus = "ACQUIRED";
        }
        else{
            getStatus = "NOTACQUIRED";
        }
    }
}
