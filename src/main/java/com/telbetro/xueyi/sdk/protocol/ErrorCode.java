/*
 * Holds the numeric status code that marks a successful request, 200.
 */
package com.telbetro.xueyi.sdk.protocol;

public class ErrorCode {

	public static final int SUCCESS = 200;// 请求成功
}
