/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.quatatix.popcornpelis;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.quatatix.popcornpelis.permission.C2D_MESSAGE";
    }
}
