package com.belsalia.parent.params;

/**
 * Root of every request's parameters: the app key, which RPCClient sets on each request and which
 * ends every query string.
 */
public class CommonParam {
    private String appkey;

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    @Override
    public String toString() {
        return "appkey=" + appkey;
    }
}
