/*
 * Holds the custom permission string declared for push-message delivery under this package.
 */
package com.telbetro.xueyi;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.telbetro.xueyi.permission.JPUSH_MESSAGE";
    }
}
