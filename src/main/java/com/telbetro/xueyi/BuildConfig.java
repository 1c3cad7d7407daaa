package com.telbetro.xueyi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
