/*
 * Stores the game's login, progress, unlock and egg settings in one private SharedPreferences
 * file, reached through a single instance created lazily on first use. Every setter writes one key
 * and calls commit(), and every getter returns a fixed default when the key was never written:
 * null for strings, false for flags and 1 for the level. isLogin combines the stored uid and
 * token. The child's name is not kept in this file at all but read and written through the parent
 * app's preferences.
 */
package com.belsalia.language.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The language game's own settings (login, progress, unlock, eggs), kept in the "language"
 * SharedPreferences file apart from the parent app's. The child's name is the parent app's one.
 */
public class PreferenceUtils {

    private static final String PREFS_NAME = "language";
    private static final String KEY_LOGIN_UID = "login_uid";
    private static final String KEY_LOGIN_TOKEN = "login_token";
    private static final String KEY_LOGIN_GENDER = "login_gender";
    private static final String KEY_LOGIN_NAME = "login_name";
    private static final String KEY_PASS = "pass";
    private static final String KEY_UNLOCK = "unlock";
    private static final String KEY_COMMIT_PROFESSOR = "commit_professor";
    private static final String KEY_ELDER_FEED = "elder_feed";
    private static final String KEY_CURRENT_LEVEL = "current_level";
    private static final String KEY_FIRST = "first";
    /**
     * Prefix only: the egg index is appended to it, so each egg gets its own key.
     */
    private static final String KEY_EGG_HINT = "egg_hint_";

    /**
     * Created by the first getsInstance call and reused for the rest of the process.
     */
    private static PreferenceUtils sInstance;
    private final SharedPreferences mPreferences;

    private PreferenceUtils(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceUtils getsInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept rather than the caller's, so this long-lived
            // instance does not hold on to an Activity.
            sInstance = new PreferenceUtils(context.getApplicationContext());
        }
        return sInstance;
    }

    public void setLoginUid(String uid) {
        // commit() writes to disk on the calling thread before returning; its boolean result is
        // ignored here and in the other setters.
        mPreferences.edit().putString(KEY_LOGIN_UID, uid).commit();
    }

    public String getLoginUid() {
        return mPreferences.getString(KEY_LOGIN_UID, null);
    }

    public void setLoginToken(String token) {
        mPreferences.edit().putString(KEY_LOGIN_TOKEN, token).commit();
    }

    public String getLoginToken() {
        return mPreferences.getString(KEY_LOGIN_TOKEN, null);
    }

    public void setLoginGender(int gender) {
        mPreferences.edit().putInt(KEY_LOGIN_GENDER, gender).commit();
    }

    public void setLoginName(String name) {
        mPreferences.edit().putString(KEY_LOGIN_NAME, name).commit();
    }

    /**
     * Logged in while both uid and token are stored.
     */
    public boolean isLogin() {
        String uid = getLoginUid();
        String token = getLoginToken();
        // An empty string counts the same as a missing one: uid "42" with token "" gives false.
        return uid != null && uid.length() != 0 && token != null && token.length() != 0;
    }

    public void setPass(Context context, boolean pass) {
        mPreferences.edit().putBoolean(KEY_PASS, pass).commit();
    }

    public boolean isPass(Context context) {
        return mPreferences.getBoolean(KEY_PASS, false);
    }

    public void setUnLock(Context context, boolean unLock) {
        mPreferences.edit().putBoolean(KEY_UNLOCK, unLock).commit();
    }

    public boolean isUnLock(Context context) {
        return mPreferences.getBoolean(KEY_UNLOCK, false);
    }

    public void setCommitProfessor(boolean commit) {
        mPreferences.edit().putBoolean(KEY_COMMIT_PROFESSOR, commit).commit();
    }

    public boolean getCommitProfessor() {
        return mPreferences.getBoolean(KEY_COMMIT_PROFESSOR, false);
    }

    public void setElderFeed(boolean feed) {
        mPreferences.edit().putBoolean(KEY_ELDER_FEED, feed).commit();
    }

    public boolean getElderFeed() {
        return mPreferences.getBoolean(KEY_ELDER_FEED, false);
    }

    /**
     * Levels count from 1.
     */
    public void setCurrentLevel(Context context, int level) {
        mPreferences.edit().putInt(KEY_CURRENT_LEVEL, level).commit();
    }

    public int getCurrentLevel(Context context) {
        // Defaults to 1, the first level, when no level was ever stored.
        return mPreferences.getInt(KEY_CURRENT_LEVEL, 1);
    }

    public void setFirst(Context context, boolean first) {
        mPreferences.edit().putBoolean(KEY_FIRST, first).commit();
    }

    public void setChildName(Context context, String name) {
        // Goes to the parent app's preferences, so the game and the parent app share one stored
        // name.
        com.belsalia.parent.utils.PreferenceUtils.getsInstance(context).setChildName(name);
    }

    public String getChildName(Context context) {
        return com.belsalia.parent.utils.PreferenceUtils.getsInstance(context).getChildName();
    }

    /**
     * The cipher the server gave for egg number index.
     */
    public void setEggHint(int index, String hint) {
        // Key is prefix plus index, e.g. egg 3 is stored under "egg_hint_3"; writing the same
        // index again replaces the earlier hint.
        mPreferences.edit().putString(KEY_EGG_HINT + index, hint).commit();
    }

    public String getEggHint(int index) {
        // Null when no hint was ever stored for this egg.
        return mPreferences.getString(KEY_EGG_HINT + index, null);
    }
}
