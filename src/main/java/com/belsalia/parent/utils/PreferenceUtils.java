/*
 * Reads and writes the app's settings in the default SharedPreferences through one shared instance
 * obtained from getsInstance. Each value has a setter that writes with commit and a getter that
 * returns a fixed default when the key is absent: null for strings, false for flags, 0 for
 * counters and versions, and -1 for gender and class type. Some keys are built at call time rather
 * than fixed: the first-run flags use the string from Util.getAppVersion, and the class type is
 * prefixed with the user id or, when logged out, with Util.getMac. Many getters catch any
 * exception and return a default instead.
 */
package com.belsalia.parent.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    /**
     * Preference key names; renaming one leaves the value already stored under the old name unread
     * on installed devices.
     */
    private static final String KEY_BIRTHDAY = "user_birthday";
    private static final String KEY_TAKE_PHOTO_URI = "photo_uri";
    private static final String KEY_GENDER = "user_gender";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String KEY_USER_PHOTO = "user_photo";
    private static final String KEY_USER_PHONE = "user_phone";
    private static final String KEY_CHILD_NAME = "child_name";
    private static final String KEY_HAS_FINISH_LISTENED = "has_finish_listened";
    private static final String KEY_HAS_FEED= "has_feed";
    private static final String KEY_EGG_IMG = "egg_img";
    private static final String KEY_EGG_BG = "egg_bg";
    private static final String KEY_ENERGY_GUIDE = "energy_guide";
    private static final String KEY_VERSION_COMMON = "version_common";
    private static final String KEY_VERSION_SMALL = "version_small";
    private static final String KEY_VERSION_MIDDLE = "version_middle";
    private static final String KEY_VERSION_BIG = "version_big";
    private static final String KEY_VERSION_X = "version_x";
    private static final String KEY_FILE_NAME_X = "file_name_x";
    private static final String KEY_PARENT_VALUE = "parent_value";
    private static final String KEY_DEVICE_MAC = "device_mac";

    private static final String KEY_LOCATION = "user_location";
    private static final String KEY_CLASS_TYPE = "class_type";
    private static final String RECORD_CHECK = "record_check";
    private static final String KEY_RECORD_AUTHORITY="record_authority";
    /**
     * Cached singleton; the first call to getsInstance decides the preferences file and context
     * that every later caller shares.
     */
    private static PreferenceUtils sInstance;
    private final SharedPreferences mPreferences;
    /**
     * Used to compute the version string for the first-run keys; holds the application context
     * when created through getsInstance.
     */
    private Context mContext;

    private PreferenceUtils( Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mContext = context;
    }

    /**
     * Builds the instance on the first call from the application context, so an Activity passed
     * here is not retained; later calls ignore their argument and return the same object.
     */
    public static PreferenceUtils getsInstance( Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceUtils(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * commit writes synchronously before returning; its boolean result is dropped, so a failed
     * write is not reported to callers.
     */
    public void setUserId(String id) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(KEY_USER_ID, id);
        editor.commit();
    }
    /**
     * Returns null until setUserId has run; setClassType and getClassType treat a null or empty id
     * as logged out.
     */
    public String getUserId() {
        return mPreferences.getString(KEY_USER_ID, null);
    }


    public void setLoginToken(String time) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(KEY_USER_TOKEN, time);
        editor.commit();
    }
    public String getLoginToken() {
        return mPreferences.getString(KEY_USER_TOKEN, null);
    }


    public void setUserPhoto(String path) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(KEY_USER_PHOTO, path);
        editor.commit();
    }
    public String getUserPhoto() {
        return mPreferences.getString(KEY_USER_PHOTO, null);
    }

    public void setRegions(String path) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(KEY_LOCATION, path);
        editor.commit();
    }
    public String getRegions() {
        return mPreferences.getString(KEY_LOCATION, null);
    }

    public void setUserPhone(String phone) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(KEY_USER_PHONE, phone);
        editor.commit();
    }
    public String getUserPhone() {
        return mPreferences.getString(KEY_USER_PHONE, null);
    }

    public void setChildName(String time) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(KEY_CHILD_NAME, time);
        editor.commit();
    }
    public String getChildName() {
        return mPreferences.getString(KEY_CHILD_NAME, null);
    }

    public void setHasFinishListened(boolean has) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(KEY_HAS_FINISH_LISTENED, has);
        editor.commit();
    }
    public boolean getHasFinishListened() {
        return mPreferences.getBoolean(KEY_HAS_FINISH_LISTENED, false);
    }

    public void setHasFeed(boolean hasFeed) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(KEY_HAS_FEED, hasFeed);
        editor.commit();
    }
    public boolean getHasFeed() {
        return mPreferences.getBoolean(KEY_HAS_FEED, false);
    }

    public void setPhotoUri(String uri){
        mPreferences.edit().putString(KEY_TAKE_PHOTO_URI,uri).commit();
    }
    public String getPhotoUri() {
        return mPreferences.getString(KEY_TAKE_PHOTO_URI, null);
    }

    public void setBirthday(String birthday){
        mPreferences.edit().putString(KEY_BIRTHDAY,birthday).commit();
    }
    public String getBirthday(){
        return mPreferences.getString(KEY_BIRTHDAY,null);
    }

    public void setGender(int gender){
        mPreferences.edit().putInt(KEY_GENDER,gender).commit();
    }
    /**
     * Returns -1 when no gender has been saved, so unset reads as -1 rather than 0.
     */
    public int getGender(){
        return mPreferences.getInt(KEY_GENDER,-1);
    }

    /**
     * The key is the version string itself, so each app version has its own flag; saving false
     * marks the first run of this version as done.
     */
    public void setIsFirst(boolean has) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(Util.getAppVersion(mContext), has).commit();
    }
    /**
     * Defaults to true when this version's key has never been written, so a new version string
     * reads as a first run again; if the read throws, for example because the key holds a
     * non-boolean, the result is false.
     */
    public boolean isFirst() {
        boolean result = false;
        try{
            result =  mPreferences.getBoolean(Util.getAppVersion(mContext), true);
        }catch (Exception e){
        }
        return result;
    }

    /**
     * Same as setIsFirst, but the key is KEY_ENERGY_GUIDE followed by the version string, e.g.
     * version 1.2 gives energy_guide1.2.
     */
    public void setEnergyGuideFirst(boolean has) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(KEY_ENERGY_GUIDE+Util.getAppVersion(mContext), has).commit();
    }
    /**
     * True until setEnergyGuideFirst writes this version's key; false if the read throws.
     */
    public boolean isEnergyGuideFirst() {
        boolean result = false;
        try{
             result =  mPreferences.getBoolean(KEY_ENERGY_GUIDE+Util.getAppVersion(mContext), true);
        }catch (Exception e){
        }
        return result;
    }

    public void setEggBg(String bg) {
        mPreferences.edit().putString(KEY_EGG_BG,bg).commit();
    }
    public String getEggBG(){
        String result = null;
         try{
               result = mPreferences.getString(KEY_EGG_BG, null);
        }catch (Exception e){
        }
        return result;
    }

    public void setEggImg(String img) {
        mPreferences.edit().putString(KEY_EGG_IMG,img).commit();
    }
    public String getEggImg(){
        String result = null;
        try{
            result = mPreferences.getString(KEY_EGG_IMG, null);
        }catch (Exception e){
        }
        return result;
    }

    /**
     * The four int version getters return 0 both when the key is absent and when the read throws,
     * so a stored 0 and a missing value look the same.
     */
    public int getCommonVersion() {
        int result = 0;
        try{
            result = mPreferences.getInt(KEY_VERSION_COMMON, 0);
        }catch (Exception e){
        }
        return result;
    }
    public int getSmallVersion() {
        int result = 0;
        try{
            result = mPreferences.getInt(KEY_VERSION_SMALL, 0);
        }catch (Exception e){
        }
        return result;
    }
    public int getMiddleVersion() {
        int result = 0;
        try{
            result = mPreferences.getInt(KEY_VERSION_MIDDLE, 0);
        }catch (Exception e){
        }
        return result;
    }
    public int getBigVersion() {
        int result = 0;
        try{
            result = mPreferences.getInt(KEY_VERSION_BIG, 0);
        }catch (Exception e){
        }
        return result;
    }
    /**
     * Stored as a float, unlike the four int versions; 0 when absent or when the read throws.
     */
    public float getXVersion() {
        float result = 0;
        try{
            result = mPreferences.getFloat(KEY_VERSION_X, 0);
        }catch (Exception e){
        }
        return result;
    }
    public void setXVersion(float b) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putFloat(KEY_VERSION_X, b);
        editor.commit();
    }

    /**
     * Paired with getXVersion; null when never saved or when the read throws.
     */
    public String getXFileName() {
        String result = null;
        try{
            result = mPreferences.getString(KEY_FILE_NAME_X, null);
        }catch (Exception e){
        }
        return result;
    }
    public void setXFileName(String b) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(KEY_FILE_NAME_X, b);
        editor.commit();
    }

    /**
     * 0 both when unset and when the read throws.
     */
    public int getParentValue() {
        int result = 0;
        try{
            result = mPreferences.getInt(KEY_PARENT_VALUE, 0);
        }catch (Exception e){
        }
        return result;
    }
    public void setParentValue(int b) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(KEY_PARENT_VALUE, b);
        editor.commit();
    }


    public void setCommonVersion(int id) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(KEY_VERSION_COMMON, id);
        editor.commit();
    }
    public void setSmallVersion(int id) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(KEY_VERSION_SMALL, id);
        editor.commit();
    }
    public void setMiddleVersion(int id) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(KEY_VERSION_MIDDLE, id);
        editor.commit();
    }
    public void setBigVersion(int id) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(KEY_VERSION_BIG, id);
        editor.commit();
    }

    /**
     * Saved under KEY_DEVICE_MAC; getDeviceKey returns null until this runs.
     */
    public void setDeviceKey(String mac) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(KEY_DEVICE_MAC, mac);
        editor.commit();
    }

    public String getDeviceKey() {
        String result = null;
        try{
            result =   mPreferences.getString(KEY_DEVICE_MAC, null);
        }catch (Exception e){
        }
        return result ;
    }


    /**
     * Keys the value per identity: with both user id and token non-empty the key is the user id
     * followed by class_type, e.g. 42class_type; otherwise the prefix is Util.getMac(context), so
     * a logged-out device keeps its own value. This method and getClassType must choose the
     * identity the same way or they read different keys.
     */
    public void setClassType(Context context,int id) {
        String user = PreferenceUtils.getsInstance(context).getUserId();
        String token = PreferenceUtils.getsInstance(context).getLoginToken();
        String userId = "";
        if(Util.isStringEmpty(user)||Util.isStringEmpty(token)){
            userId = Util.getMac(context);
        }else{
            userId = user;
        }
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(userId+KEY_CLASS_TYPE, id);
        editor.commit();
    }

    /**
     * Returns -1 when this identity has no stored class type, but 0 if the read throws, so callers
     * see -1 for unset and 0 for a failed read.
     */
    public int getClassType(Context context) {
        String user = PreferenceUtils.getsInstance(context).getUserId();
        String token = PreferenceUtils.getsInstance(context).getLoginToken();
        String userId = "";
        if(Util.isStringEmpty(user)||Util.isStringEmpty(token)){
            userId = Util.getMac(context);
        }else{
            userId = user;
        }
        int result =  0;
       try{
           result =  mPreferences.getInt(userId+KEY_CLASS_TYPE, -1);
       }catch (Exception e){
       }
        return result;
    }

    /**
     * Stored under RECORD_CHECK; getRecordAuthority reads the same key and returns false until
     * this is called.
     */
    public void setRecordAuthority(boolean is) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(RECORD_CHECK, is);
        editor.commit();
    }

    public boolean getRecordAuthority() {
        boolean result =  false;
        try{
            result = mPreferences.getBoolean(RECORD_CHECK, false);
        }catch (Exception e){
        }
        return result;
    }

}
