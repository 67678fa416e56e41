/*
 * Response type that declares no members beyond those of CommonRes.
 */
package com.belsalia.language.server.data;

public class UpdateLevelInfoRes extends CommonRes {

}
