package com.belsalia.parent.res;

import com.belsalia.parent.modle.LoginInfo;

/**
 * Reply to login, register and password reset, carrying the logged-in user's LoginInfo.
 */
public class LoginRes extends CommonRes {
	private LoginInfo data;

	public LoginInfo getData() {
		return data;
	}
}
