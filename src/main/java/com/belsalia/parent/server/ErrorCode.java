package com.belsalia.parent.server;

/**
 * Shared integer result codes. Values 0 to 14 form a small positive block, 200 marks request
 * success, and most validation failures are negative. A few codes sit outside those bands, such as
 * 1901 and 30002.
 */
public class ErrorCode {

	/**
	 * OK and NONE both equal 1, so code that gets 1 cannot tell them apart, and a switch cannot
	 * list both as case labels.
	 */
	public static final int OK = 1;
	
	public static final int CANCEL = 0;
	
	public static final int NONE = 1;
	
	/**
	 * Codes 10 to 14 form a separate positive block from the negative codes below, so sign and
	 * size alone tell the two groups apart.
	 */
	public static final int UNKNOWN_ERROR = 10;//未知错误
	
	public static final int SYSTEM_ERROR = 11;//系统错误
	
	public static final int NETWORK_ERROR = 12;//网络错误
	
	public static final int NETWORK_TIMEOUT = 13;//网络超时
	
	// http服务器问题
	public static final int SERVER_EXCEPTION = 14;

	/**
	 * Equal to RequestCode.VALIDATE_INVITE_CODE (200), so request identifiers and result codes
	 * must not be compared against each other.
	 */
	public static final int REQUEST_SUCCESS = 200;
	

	/********************************************************************************/
	/**
	 * -201 ~ -399   校验相关错误码
	 */
	
	/**
	 * json格式错误
	 */
	public static final int  INVALID_JSON_FORMAT = -201;
	
	/**
	 * 接口内部错误
	 */
	public static final int  INTERFACE_INTERNAL_ERROR = -202;
	
	/**
	 * 无效的邮箱地址
	 */
	public static final int INVALID_EMAIL_ADDRESS = -203;
	
	/**
	 * 邮箱已被使用
	 */
	public static final int EMAIL_ADDRESS_ALREADY_EXIST = -204;
	
	/**
	 * 密码长度错误
	 */
	public static final int PASSWORD_EMPTY = -205;
	
	/**
	 * 签名计算错误
	 */
	public static final int INVALID_SIGNATURE = -206;
	
	/**
	 * 无效appkey
	 */
	public static final int INVALID_APPKEY = -207;
	
	/**
	 * 用户名或密码错误
	 */
	public static final int ACCOUNT_NOT_EXSIT = -208;
	
	/**
	 * 无效的参数格式
	 */
	public static final int INVALID_PARAM_FORMAT = -210;
	
	/**
	 * 重复执行
	 */
	public static final int REPEATED_EXECUTE = -211;
	
	/**
	 * 昵称已经存在
	 */
	public static final int NAME_DUPLICATE = -212;
	
	/**
	 * 禁止使用
	 */
	public static final int ACCOUNT_FORBIDDEN = -213;

	/**
	 * 目标用户未找到
	 */
	public static final int TARGET_NOT_FOUND = -214;		

	/**
	 * 内容类型重复/超出限制
	 */
	public static final int STORY_TYPE_EXIST = -102;

	/**
	 * 故事已经存在
	 */
	public static final int STORY_HAS_EXIST = -105;
	
	/**
	 * 错误的邀请码
	 */
	public static final int WRONG_CODE = -120;
	
	/**
	 * 错误的验证码
	 */
	public static final int WRONG_VALID_CODE = 1901;
	
    /**
     *  token 为无效的                    
     */
    public static final int TOKEN_INVALID = 30002;
    
    /**
     * Three separate token codes exist: TOKEN_INVALID (30002), this one (-308) and EXPIRE_TOKEN
     * (-310). A caller handling token failures has to test each value on its own.
     */
    public static final int INVALID_TOKEN = -308;

    /**
     * 无效的token
     */
    public static final int EXPIRE_TOKEN = -310;
    
    /**
     * 邮箱已经激活
     */
    public static final int EMAIL_ADDRESS_HAS_VERIFY = -309;
    
    /**
     * 空token(-501):
     */
    public static final int EMPTY_TOKEN = -501;
    
    /**
     * 提交作品错误码（超出最大发布数量）
     */
    public static final int MAX_UPLOAD_NUM = -550;
	
}
