/*
 * Builds the request for the download counts of several videos belonging to one member. The
 * constructor stores the member id and the id list. validateParams checks them before deferring to
 * the parent check, and getEntity serialises them into JSON with the ids as an array.
 */
package com.telbetro.xueyi.sdk.request;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 请求视频下载数量
 */

public class VideoDownloadCountRequest extends BaseRequest {

    //课堂账号id
    private Integer member_id;
    
    //视屏id集合
    private List<Integer> account_ids;

    public VideoDownloadCountRequest(Integer member_id, List<Integer> account_ids) {
        super();
        this.member_id = member_id;
        this.account_ids = account_ids;
    }

    @Override
    public String getURL() {
        return "http://www.app.example/Api/learn/videoDownloadCount";

    }

    @Override
    public boolean validateParams() {
        // A null or empty id list fails validation without consulting the parent check, so member
        // 7 with [] yields false.
        return  this.member_id != null && this.account_ids != null && this.account_ids.size() != 0? 
                super.validateParams() : false;
    }

    @Override
    public Object getEntity() {

        JSONObject json = new JSONObject();

        try {
            
            json.put("member_id", member_id);
            // Ids are copied into the JSONArray in list order, so the list [3, 5] is sent as
            // account_ids [3,5].
            JSONArray jsonarry = new JSONArray();
            for(Integer id : account_ids){
                jsonarry.put(id);
            }
            
            json.put("account_ids", jsonarry);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
