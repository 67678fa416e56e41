package com.belsalia.parent.params;

/**
 * Logout request.
 */
public class LogoutParam extends BaseParam {
}
