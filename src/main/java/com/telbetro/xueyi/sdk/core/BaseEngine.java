/*
 * Message codes that HttpEngine posts to registered handlers after requests.
 */
package com.telbetro.xueyi.sdk.core;

public class BaseEngine {

	public static final int NET_RECIVED_SUCCESS = 2000;

	public static final int NET_RECIVED_FAILURE = 2001;
}
