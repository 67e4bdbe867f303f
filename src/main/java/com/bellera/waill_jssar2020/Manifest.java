/*
 * Holds permission names as string constants, grouped in the nested permission class.
 */
package com.bellera.waill_jssar2020;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.bellera.waill_jssar2020.permission.C2D_MESSAGE";

        public static final String MEDIA_CONTENT_CONTROL =
                "android.permission.MEDIA_CONTENT_CONTROL";
    }
}
