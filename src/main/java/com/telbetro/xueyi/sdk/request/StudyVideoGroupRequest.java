/*
 * Points a request at the learn video endpoint; all other behaviour is inherited from BaseRequest.
 */
package com.telbetro.xueyi.sdk.request;

public class StudyVideoGroupRequest extends BaseRequest {

    @Override
    public String getURL() {
        return "http://api.example/Api/learn/video";
    }

}
