package com.telbetro.xueyi.sdk.protocol;

public interface IServiceResponse {
	
    /**
     * Initialize data fills from the response byte data obtained from the HTTP request. 
     * 
     * @param byteData - The response data obtained from the HTTP request
     */
    public void initData(byte[] byteData);
    
    /**
     * Check whether current response is an error
     * 
     * @return is error or not
     */
    public boolean isError();
    
    /**
     * Called to get the error message
     * 
     * @return - message describing error response
     */
    public String errMsg();
    
    /**
     * Called to get the error message resource Id.
     * 
     * @return - message resource id describing error response
     */
    public int errMsgRes();
}
