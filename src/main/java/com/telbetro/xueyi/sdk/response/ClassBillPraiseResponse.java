package com.telbetro.xueyi.sdk.response;

/**  
 * 功能描述 赞 课单
*/
public class ClassBillPraiseResponse extends BaseResponses
{
}
