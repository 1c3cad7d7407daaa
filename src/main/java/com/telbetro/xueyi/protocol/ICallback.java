/*
 * Single-method callback that receives an untyped result object.
 */
package com.telbetro.xueyi.protocol;

public interface ICallback {

	public void callback(Object obj);
}
