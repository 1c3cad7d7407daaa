package com.telbetro.xueyi.sdk.response;

/**  
 * 功能描述 获取验证码接口响应
*/
public class GetVerificationCodeResponse extends BaseResponses
{
    
  
    
}
