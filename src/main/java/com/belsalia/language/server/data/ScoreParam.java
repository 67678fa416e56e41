/*
 * Carries a user id and token for a score request and renders them as an ampersand-joined query
 * string, with CommonParam's text after them; URLEncode has to run before toString for the output
 * to hold encoded values.
 */
package com.belsalia.language.server.data;

import com.belsalia.language.server.RPCClient;

public class ScoreParam extends CommonParam {
    private String uid;
    private String token;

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
    }

    @Override
    public String toString() {
        // A null or empty field omits its key but keeps its "&", so with only token "t" set the
        // result is "&token=t&" plus the common part.
        StringBuffer buffer = new StringBuffer();
        if (null != this.uid && 0 != this.uid.length()) {
            buffer.append("uid=" + this.uid);
        }
        buffer.append("&");
        if (null != this.token && 0 != this.token.length()) {
            buffer.append("token=" + this.token);
        }
        buffer.append("&");
        buffer.append(super.toString());
        return buffer.toString();
    }
}
