/*
 * Reads an update-check reply: when data is a JSON object, its id, version string, package URL and
 * description are copied into public fields. Code 500 is a normal outcome meaning the app is
 * already current, so isError flags only codes other than 200 and 500.
 */
package com.telbetro.xueyi.sdk.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 检查更新响应
 */

public class CheckUpdateReponse extends BaseResponses{
     
   
    //id
    public int id;
    
    //版本号
    public String versionId;
    
    //安装包url
    public String versionUploadUrl;
    
    //描述
    public String versionDescription;
    
    
    @Override
    protected void paseData(Object data) throws JSONException
    {
        super.paseData(data);
      
        if(data instanceof JSONObject){
            
             JSONObject jsondata = (JSONObject) data;
             this.id= jsondata.getInt("id");
             this.versionId = jsondata.getString("versionId");
             this.versionUploadUrl = jsondata.getString("versionUploadUrl"); 
             this.versionDescription = jsondata.getString("versionDescription"); 
        }
    }
    
    @Override
    public boolean isError()
    {
        return errCode != 200&&errCode != 500;
    }
    
    /**
     * 当前已是最新版本
     * true 已是最新 false 不是最新
     */
    public boolean isAlearyNew(){
        // Only code 500 yields true; a 200 reply yields false.
        return errCode==500;
    }
    
}
