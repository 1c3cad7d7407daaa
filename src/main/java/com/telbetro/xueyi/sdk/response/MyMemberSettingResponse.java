package com.telbetro.xueyi.sdk.response;

/**  
 * 功能描述 会员设置接口响应
*/
public class MyMemberSettingResponse extends BaseResponses
{
 
}
