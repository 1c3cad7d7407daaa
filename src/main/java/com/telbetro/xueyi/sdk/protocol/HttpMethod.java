/*
 * Names the two HTTP verbs, each holding its own name as the string getMethod returns.
 */
package com.telbetro.xueyi.sdk.protocol;

public enum HttpMethod {
	GET("GET"), POST("POST");

	private final String method;

	HttpMethod(String method) {
		this.method = method;
	}

	public String getMethod() {
		return method;
	}
}
