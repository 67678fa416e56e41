package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK: there is no push service, so the device never gets a
 * registration id and this reports an empty one.
 */
public final class JPushInterface {

    private JPushInterface() {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
