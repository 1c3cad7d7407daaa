/*
 * Declares a single no-argument callback, transfermsg, for implementers.
 */
package com.telbetro.xueyi.ui.study;

public  interface MyCallListener {
    public abstract void transfermsg();
}
