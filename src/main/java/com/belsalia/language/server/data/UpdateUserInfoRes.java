/*
 * Response type that declares no members beyond those inherited from CommonRes.
 */
package com.belsalia.language.server.data;

public class UpdateUserInfoRes extends CommonRes {
}
