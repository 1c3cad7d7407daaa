package com.telbetro.xueyi.sdk.protocol;

import java.util.Map;

public interface IServiceRequest
{
	/**
	 * @return the string value of api url
	 */
	String getURL();

	/**
	 * 
	 * @return GET POST PUT DELETE the method of request.
	 */
	String getMethod();

	/**
	 * @return the entity value of Request，JSONObject or File 
	 */
	Object getEntity();

	/**
	 * 
	 * @return false if the parameter of the request is invalid. 
	 */
	boolean validateParams();
	
	/**
	 * header字典
	 * @return
	 */
	Map<String, String> getHeader();
}
