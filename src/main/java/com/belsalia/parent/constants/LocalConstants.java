/*
 * Collects shared fixed values. These include int codes for yes/no, the login result, task
 * progress, award and age kinds, course type and user type. There are also string keys for game
 * types, age names and passed parameters, plus ad and service identifiers. isStartOff is the one
 * mutable static flag, and every reader of the class shares its value. The int groups reuse the
 * same numbers: ALL and COMMON are both 0, and SMALL equals AWARD_TYPE_SELF at 1. A bare int
 * therefore only makes sense when compared within its own group.
 */
package com.belsalia.parent.constants;

/**
 * 本地数据
 */
public class LocalConstants {
    public static final int NO = -1;//false

    public static final int LOGIN_OK = 49;

    /**
     * START through ERROR run from 10000 to 10003, one step apart, so each progress state has its
     * own code.
     */
    public static final int START = 10000;

    public static final int HANDLING = 10001;

    public static final int COMPLETED = 10002;

    public static final int ERROR = 10003;

    /**
     * These match the awardType codes described in GetAwardAddressInfoData: 1 when the user alone
     * gets the prize, 2 when it is won by inviting friends.
     */
    public static final int AWARD_TYPE_SELF = 1;
    public static final int AWARD_TYPE_GROUP = 2;

    //年龄
    public static final int ALL = 0; //不限
    /**
     * SMALL, MIDDLE and BIG line up with SMALL_STR, MIDDLE_STR and BIG_STR, just as ALL lines up
     * with ALL_STR.
     */
    public static final int SMALL = 1;
    public static final int MIDDLE = 2;
    public static final int BIG = 3;

    //课程类型
    public static final int COMMON = 0;
    public static final int USER_TYPE_ROBOT = 9;

    //引流游戏
    public static final String GAMETYPE_QA = "qa";
    public static final String GAMETYPE_ART = "artActivity";
    public static final String GAMETYPE_PUZZLE = "jigapuzzle";
    public static final String GAMETYPE_BOTTLE = "bottle";
    public static final String GAMETYPE_EVALUATION = "evlution";
    public static final String GAMETYPE_HEALTH = "health";
    public static final String GAMETYPE_STORY = "story";

    public static final String IS_BACK = "is_back"; //返回参数
    public static final String ALL_STR = "all"; //不限
    public static final String SMALL_STR = "small";
    public static final String MIDDLE_STR = "middle";
    public static final String BIG_STR = "big";
    public static final String PERCENT = "PERCENT";
    public static final String GAME_ID = "game_id";
    public static final String ERROR_COM = "ERROR";
    public static final String RE_LOGIN = "re_login";

    public static final String SplashPosId = "YOUR_SPLASH_POS_ID"; //开屏广告ID

    /**************************************************
     * AI通信相关
     **************************************************/
    //AI
    public static final String GAME_TYPE_ALAMI_AI = "alami_ai";
    public static final String GAME_TYPE_VOINCE_CARD = "voinceCard";

    //卡片
    public static final String CARD_INLET_TYPE = "card_inlet_type ";
    public static final String X_RESOURCE_PATH = "x_resource_path";
    public static final String GAME_TYPE_ALAMI = "alami";
    public static final String GAME_TYPE_MAGIC = "magic"; //魔法卡片

    public static final String[] ALAMI_APPKEY = {
            "YOUR_ALAMI_APPKEY_A",
            "YOUR_ALAMI_APPKEY_A",
            "YOUR_ALAMI_APPKEY_B",
            "YOUR_ALAMI_APPKEY_C"
    };

    /*******************************
     * GDT广告
     *******************************/
    public static final String GDT_APPID = "YOUR_GDT_APPID";


    /*******************************
     * 启动相关
     ********************************/
    public static boolean isStartOff = false;   //断网行为


}
