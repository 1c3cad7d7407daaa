/*
 * Contract of two no-argument calls; implementers define what showing and hiding do.
 */
package com.telbetro.xueyi.widget.exp;

public interface ViewBaseAction {
    public void show();

    public void hide();
}
