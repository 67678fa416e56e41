/*
 * Holds a web address and the server address, which is read once at class load from the parent
 * package's NetConstants.
 */
package com.belsalia.language.constant;

public class NetConstants {
    public static final String WEB_URL = "http://www.company.example";
    public static final String ALAMI_SERVER_URL = com.belsalia.parent.constants.NetConstants.ALAMI_SERVER_URL();
}
