package com.belsalia.parent.constants;

/**
 * 网络接口常量
 */

public class NetConstants {
    //官网
    public static final String WEB_URL = "http://homepage.example";

    /**
     * 服务地址
     */
    public static String ALAMI_SERVER_URL() {
        // These are methods rather than static final constants, so callers read the address at
        // call time instead of having it inlined at compile time. The setting belsalia.server.url
        // points it elsewhere (e.g. at a stand-in server on this machine).
        return System.getProperty("belsalia.server.url", "http://api-server.example:9088");
    }

    /**
     * 上传服务地址
     */
    public static String ALAMI_SERVER_UPLOAD_URL() {
        return System.getProperty("belsalia.upload.url", "http://api-server.example:8081/server/getserver");
    }
}
