/*
 * Parses the account logout reply using only the base code and message.
 */
package com.telbetro.xueyi.sdk.response;

import org.json.JSONException;

/**  
 * 功能描述 注销账号响应
*/
public class MyUserLogOutResponse extends BaseResponses
{
    @Override
    protected void paseData(Object data) throws JSONException
    {
        super.paseData(data);
    }
}
