/*
 * Carries uid, token and v for a request and renders them as an ampersand-joined query string
 * followed by CommonParam's text. URLEncode replaces each of the three fields in place through
 * RPCClient, so it has to come before toString and run only once.
 */
package com.belsalia.language.server.data;

import com.belsalia.language.server.RPCClient;

public class UpgradeParam extends CommonParam {
    private String uid;
    private String token;
    private String v;

    public void URLEncode() {
        this.uid = RPCClient.URLEncode(this.uid);
        this.token = RPCClient.URLEncode(this.token);
        this.v = RPCClient.URLEncode(this.v);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    @Override
    public String toString() {
        // A null or empty v omits "v=" but keeps its "&", so the output always has three
        // separators before the common part.
        StringBuffer buffer = new StringBuffer();
        if (null != this.uid && 0 != this.uid.length()) {
            buffer.append("uid=" + this.uid);
        }
        buffer.append("&");
        if (null != this.token && 0 != this.token.length()) {
            buffer.append("token=" + this.token);
        }
        buffer.append("&");
        if (null != this.v && 0 != this.v.length()) {
            buffer.append("v=" + this.v);
        }
        buffer.append("&");
        buffer.append(super.toString());
        return buffer.toString();
    }
}
