/*
 * Holds uid, token and sign for a request and serializes them, then CommonParam's text, as an
 * ampersand-joined query string. URLEncode replaces the three fields in place with RPCClient's
 * encoding, so calling it before toString puts encoded values in the output.
 */
package com.belsalia.language.server.data;

import com.belsalia.language.server.RPCClient;

public class UnLockParam extends CommonParam {
    private String uid;
    private String token;
    private String sign;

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

    public void URLEncode() {
        this.uid = RPCClient.URLEncode(this.uid);
        this.token = RPCClient.URLEncode(this.token);
        this.sign = RPCClient.URLEncode(this.sign);
    }

    @Override
    public String toString() {
        // Missing fields drop their key but keep their separator; with only uid "7" and sign "s"
        // set, the result begins "uid=7&&sign=s&".
        StringBuffer buffer = new StringBuffer();
        if (null != this.uid && 0 != this.uid.length()) {
            buffer.append("uid=" + this.uid);
        }
        buffer.append("&");
        if (null != this.token && 0 != this.token.length()) {
            buffer.append("token=" + this.token);
        }
        buffer.append("&");
        if (null != this.sign && 0 != this.sign.length()) {
            buffer.append("sign=" + this.sign);
        }
        buffer.append("&");
        buffer.append(super.toString());
        return buffer.toString();
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
