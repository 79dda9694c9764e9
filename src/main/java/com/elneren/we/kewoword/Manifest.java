/*
 * Holds the app's custom JPush message permission name as a compile-time constant.
 */
package com.elneren.we.kewoword;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.elneren.we.kewoword.permission.JPUSH_MESSAGE";
    }
}
