package com.telbetro.xueyi.sdk.response;

/**  
 * 功能描述 找回密码响应
*/
public class FindPasswordResponse extends BaseResponses
{
}
