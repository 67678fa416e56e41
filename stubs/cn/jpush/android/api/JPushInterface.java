package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK: there is no push service here. The registration id is the one kept in the
 * preferences file "jpush" (key "registration_id"), where the push service would keep it; "" while there is none.
 */
public final class JPushInterface {

    private JPushInterface() {
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("registration_id", "");
    }
}
