/*
 * Parses the comments for a playback page into a hot list and a regular list, building each entry
 * with CommentDto from one JSON object. Either key may be absent, which leaves that list empty.
 * Code 300 means there are no comments and does not count as an error.
 */
package com.telbetro.xueyi.sdk.response;

import com.telbetro.xueyi.sdk.dto.CommentDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 播放页评论
 */

public class ClassBillCommentResponse extends BaseResponses{
    
    
    
    //热门评论
    public List<CommentDto> hotComments;
    
    //普通评论
    public List<CommentDto> comments;
    
    

    @Override
    protected void paseData(Object data) throws JSONException
    {
        super.paseData(data);
        
        if(data instanceof JSONObject){
            
            JSONObject jsondata = (JSONObject)data;
            // Both lists are created only when data is an object. They stay null if data is
            // missing or of another type, or if the code was not 200 and paseData never ran.
            hotComments = new ArrayList<CommentDto>();
            comments = new ArrayList<CommentDto>();
            
            if(jsondata.has("hot")){
                JSONArray jsonArray = jsondata.getJSONArray("hot");
                for(int index = 0;index < jsonArray.length() ; index++){
                    JSONObject json = jsonArray.getJSONObject(index);
                     hotComments.add(new CommentDto(json));
                }
            }
            
            if(jsondata.has("comment")){
                
               JSONArray jsonArray = jsondata.getJSONArray("comment");
               for(int index = 0; index < jsonArray.length();index++){
                   JSONObject json = jsonArray.getJSONObject(index);
                   comments.add(new CommentDto(json));
               }
            }
        }
    }
    
    @Override
    public boolean isError()
    {
        return errCode != 200 && errCode !=300 ;
    }
    
    //没有评论
    public boolean isNoComment(){
        
        return errCode == 300;
    }
    
}
