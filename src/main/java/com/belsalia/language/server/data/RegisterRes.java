package com.belsalia.language.server.data;

/**
 * Reply of PostMobileRegister and PostResetPwd; only the CommonRes fields are read.
 */
public class RegisterRes extends CommonRes {
}
