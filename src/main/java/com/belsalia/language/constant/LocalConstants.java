/*
 * Holds app-wide static values: three fixed key strings, a shared HSLData reference, integer codes
 * 0 to 3 for select, small, middle and big, and two mutable boolean flags.
 */
package com.belsalia.language.constant;

import com.belsalia.language.util.HSLData;

public class LocalConstants {
    public static boolean mStatu = false;
    public static final String HSL_SMALL_KEY = "43a4a4dbc6a363c1";
    public static final String HSL_MIDDLE_KEY = "52d82af88484a677";
    public static final String HSL_BIG_KEY = "fc6f38ccff96c206";
    public static HSLData mHSLData;
    public static final int SELECT_CODE = 0;
    public static final int SMALL_CODE = 1;
    public static final int MIDDLE_CODE = 2;
    public static final int BIG_CODE = 3;
    public static boolean ISFIRST;
}
