/*
 * Holds the permission name that guards the app's alarm broadcasts.
 */
package com.android.bc;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.camviewer.permission.C2D_MESSAGE";
    }
}
