/*
 * Holds the push-message permission name as a compile-time constant.
 */
package com.mobile.jingkaikitchen;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.mobile.jingkaikitchen.permission.JPUSH_MESSAGE";
    }
}
