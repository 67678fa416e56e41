/*
 * Distinct integer tags from 200 through 218, one for each kind of server request, such as login,
 * uploads, feedback and egg state.
 */
package com.belsalia.language.server;

public class RequestCode {
    /**
     * Declaration order does not follow numeric order, so check every value before adding a new
     * one to keep the tags unique.
     */
    public static final int LOGIN = 200;
    public static final int UPGRADE = 202;
    public static final int GET_CHAPTER_ZIP = 201;//下载章节音频
    public static final int GET_NEARBY = 203;
    public static final int REGISTER = 210; //老启校注册
    public static final int RESET = 211;//老启校重置密码
    public static final int GET_SCORE = 204;//获取用户各大关卡评分
    public static final int UPLOAD_GPS = 205;//上传设备位置信息
    public static final int FEEDBACK = 206;//意见反馈
    public static final int UPDATE_USER_INFO = 207;
    public static final int UPDATE_LEVEL_INFO = 208;//升级后的关卡进度信息
    public static final int UPLOAD_RECORD = 212;//家长监控上传录音
    public static final int GET_PROFESSOR = 213;//老启校
    public static final int GET_VALIDATE_CODE = 209;//获取邮箱验证码
    public static final int GET_EGG_STATE = 214;//获取 是否以获取彩蛋

    public static final int UPLOAD_LEVEL_RECORD = 215;//家长监控 上传录音
    public static final int UPLOAD_LOCK_STATE = 216;//家长监控解锁失败
    public static final int SUBMIT_PROFESS = 217;//提交教授作业
    public static final int GET_SHARE_KEY = 218;
}
