/*
 * Posts the base's empty JSON body to the about-us endpoint.
 */
package com.telbetro.xueyi.sdk.request;

public class MyAboutUsRequest extends BaseRequest {

    @Override
    public String getURL() {
        return "http://www.appserver.example/Api/user/aboutus";
    }
}
