/*
 * Holds the custom JPush message permission name for this package.
 */
package com.garbera.tech;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.garbera.tech.permission.JPUSH_MESSAGE";
    }
}
