/*
 * Integer request identifiers, one public constant each. Values run from 200 to 217 with 210
 * unused, and GARDENT_LOCATION (201) is declared last although its value falls between the first
 * two. Every value is distinct, so they can serve together as switch labels or map keys.
 */
package com.belsalia.parent.server;

/**
 * VALIDATE_INVITE_CODE is 200, the same value as ErrorCode.REQUEST_SUCCESS, so keep request ids
 * and result codes in separate comparisons.
 */
public class RequestCode {
	
	/** 获取验证邀请码 */
	public static final int VALIDATE_INVITE_CODE = 200;
	
	/** 注册 */
	public static final int REGISTER = 202;
	
	/** 验证账号 */
	public static final int GET_VALITED = 203;
	
	/** 登陆 */
	public static final int LOGIN = 204;
	
	/** 重置密码 */
	public static final int RESET_PW = 205;
	
	/**发送意见*/
	public static final int FEEDBACK = 206;
	
	/** 修改个人信息 */
	public static final int UPDATE_USER_INFO = 207;
	
	/**更新孩子关卡信息*/
	public static final int UPDATE_LEVEL_INFO = 208;
	
	/**获取动态验证码 */
	public static final int GET_VALIDATE_CODE = 209;
	
	/**重设密码(新)*/
	public static final int RESET = 211;
	
	/**上传关卡记录*/
	public static final int UPLOAD_RECORD = 212;
	
	/**获取老师名称和市*/
	public static final int GET_PROFESSOR = 213;
	
	/**客户端获取蛋的状态*/
	public static final int GET_EGG_STATE = 214;
	
	/**上传关卡记录*/
	public static final int UPLOAD_LEVEL_RECORD = 215;
	
	/**上传孩子锁屏状态*/
	public static final int UPLOAD_LOCK_STATE = 216;
	
	/**提交作品*/
	public static final int SUBMIT_PROFESS = 217;
	
	
	
	/** 获取花园置地 */
	public static final int GARDENT_LOCATION = 201;
	
}
