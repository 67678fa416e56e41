package com.belsalia.language.sns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The bound network accounts of Share, kept in the "sns" SharedPreferences file as
 * "<name>_<field>": token, expire (ms time), openid, user, uid and the checked flag.
 */
public class ShareDataManager {
    private static final String[] STRING_FIELDS = {"token", "openid", "user", "uid"};
    private final SharedPreferences mPreferences;

    public ShareDataManager(Context context) {
        mPreferences = context.getSharedPreferences("sns", Context.MODE_PRIVATE);
    }

    /**
     * Stores the account fields found in values; others are kept.
     */
    public void storeSnsInfo(String SnsName, Bundle values) {
        if (values == null) {
            return;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        for (String field : STRING_FIELDS) {
            if (values.containsKey(field)) {
                editor.putString(SnsName + "_" + field, values.getString(field));
            }
        }
        if (values.containsKey("expire")) {
            editor.putLong(SnsName + "_expire", values.getLong("expire"));
        }
        editor.commit();
    }

    public void clearSnsInfo(String SnsName) {
        SharedPreferences.Editor editor = mPreferences.edit();
        for (String field : STRING_FIELDS) {
            editor.remove(SnsName + "_" + field);
        }
        editor.remove(SnsName + "_expire").remove(SnsName + "_checked").commit();
    }

    /**
     * The stored fields of SnsName; a field never stored is absent (checked is false).
     */
    public Bundle getSnsInfo(String SnsName) {
        Bundle b = new Bundle();
        for (String field : STRING_FIELDS) {
            b.putString(field, mPreferences.getString(SnsName + "_" + field, null));
        }
        b.putLong("expire", mPreferences.getLong(SnsName + "_expire", 0));
        b.putBoolean("checked", mPreferences.getBoolean(SnsName + "_checked", false));
        return b;
    }

    public void setChecked(String SnsName, boolean checked) {
        mPreferences.edit().putBoolean(SnsName + "_checked", checked).commit();
    }

    public boolean isSinaValid() {
        return isValid("sina");
    }

    public boolean isTencentValid() {
        return isValid("tencent");
    }

    public boolean isQzoneValid() {
        return isValid("qzone");
    }

    public boolean isRenrenValid() {
        return isValid("renren");
    }

    /**
     * Bound while a token is stored and has not expired.
     */
    private boolean isValid(String SnsName) {
        String token = mPreferences.getString(SnsName + "_token", null);
        return token != null && token.length() != 0
                && mPreferences.getLong(SnsName + "_expire", 0) > System.currentTimeMillis();
    }
}
