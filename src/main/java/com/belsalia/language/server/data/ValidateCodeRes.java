package com.belsalia.language.server.data;

/**
 * Reply of GetValidateCode; only the CommonRes fields are read.
 */
public class ValidateCodeRes extends CommonRes {
}
