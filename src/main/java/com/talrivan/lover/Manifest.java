/*
 * Declares this app's custom permission name as a string constant.
 */
package com.talrivan.lover;

public final class Manifest {

    public static final class permission {
        public static final String lover = "getui.permission.GetuiService.com.talrivan.lover";
    }

}
