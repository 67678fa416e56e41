/*
 * Carries uid, token and level for a request and renders them as an ampersand-joined query string
 * ahead of CommonParam's own text. URLEncode rewrites all three fields in place through RPCClient,
 * so it belongs before toString and only once per object.
 */
package com.belsalia.language.server.data;

import com.belsalia.language.server.RPCClient;

public class SubmitProfessorParam extends CommonParam {
    private String uid;
    private String token;
    private String level;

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
        this.level = RPCClient.URLEncode(this.level);
    }

    @Override
    public String toString() {
        // Each key is written only for a non-null, non-empty value, while every separator is
        // written regardless, so there are always three "&" before the common part.
        StringBuffer buffer = new StringBuffer();
        if (null != this.uid && 0 != this.uid.length()) {
            buffer.append("uid=" + this.uid);
        }
        buffer.append("&");
        if (null != this.token && 0 != this.token.length()) {
            buffer.append("token=" + this.token);
        }
        buffer.append("&");
        if (null != this.level && 0 != this.level.length()) {
            buffer.append("level=" + this.level);
        }
        buffer.append("&");
        buffer.append(super.toString());
        return buffer.toString();
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
