/*
 * Integer result codes: 200 marks a successful request, small non-negative values are client-side
 * outcomes, and negative values come from the server, grouped by service. Codes are compared as
 * plain ints.
 */
package com.belsalia.language.server;

public class ErrorCode {
    public static final int REQUEST_SUCCESS = 200;//请求成功
    // client errorcode
    public static final int CANCEL = 0;
    /**
     * OK and NONE share the value 1, so a switch over these constants cannot list both and a
     * result of 1 matches either name.
     */
    public static final int OK = 1;
    public static final int NONE = 1;
    public static final int UNKNOWN_ERROR = 10;
    public static final int SYSTEM_ERROR = 11;
    public static final int NETWORK_ERROR = 12;
    public static final int NETWORK_TIMEOUT = 13;
    public static final int SERVER_EXCEPTION = 14;

    //==============老启校平台====================
    public static final int INVALID_JSON_FORMAT = -201;//json请求格式错误
    public static final int INTERFACE_INTERNAL_ERROR = -202;//接口内部错误
    public static final int INVALID_EMAIL_ADDRESS = -203;//E-mail地址无效
    public static final int EMAIL_ADDRESS_ALREADY_EXIST = -204;//	E-mail地址已经存在
    public static final int PASSWORD_EMPTY = -205;//密码为空
    public static final int INVALID_SIGNATURE = -206;//非法验证码
    public static final int INVALID_APPKEY = -207;//appkey验证错误
    public static final int ACCOUNT_NOT_EXSIT = -208;//该账号不存在
    public static final int ACCOUNT_FORBIDDEN = -213;//	该账号已被禁用
    public static final int INVALID_PARAM_FORMAT = -210;//请求参数格式错误
    public static final int NAME_DUPLICATE = -212;//老启校名称重复
    public static final int TARGET_NOT_FOUND = -214;//查询结果为空
    //==============end=================
    //=============嗑蛋服务器=========

    public static final int EXPIRE_TOKEN = -310;//令牌过期
    public static final int INVALID_TOKEN = -308;//无效令牌
    public static final int EMAIL_ADDRESS_HAS_VERIFY = -309;//邮箱已验证
    public static final int REPEATED_EXECUTE = -211;//重复执行
    public static final int EMPTY_TOKEN = -501;//空令牌
    //==============homework==========
    public static final int MAX_UPLOAD_NUM = -550;//以达到作业上传数量上限

}
