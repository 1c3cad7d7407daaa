/*
 * Posts the base's empty JSON body to the lesson filter endpoint; everything else is inherited.
 */
package com.telbetro.xueyi.sdk.request;

/**
 * 课程筛选接口
 */
public class ClassBillScreeningRequest extends BaseRequest {

    @Override
    public String getURL() {
        return "http://www.appserver.example/Api/learn/filterLesson";
    }
}
