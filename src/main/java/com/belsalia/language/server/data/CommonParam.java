package com.belsalia.language.server.data;

/**
 * Base of every request param: carries the appkey, which RPCClient sets per class before sending.
 * Subclasses end their query string with this class's "appkey=..".
 */
public class CommonParam {
    private String appkey;

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        if (appkey != null && appkey.length() != 0)
            buf.append("appkey=" + appkey);
        return buf.toString();
    }
}
