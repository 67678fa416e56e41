/*
 * Request parameters naming a big level by its sort number, together with the user id and token.
 * URLEncode converts only uid and token in place, since bigLev is an int. toString then writes the
 * form text.
 */
package com.belsalia.language.server.data;

import com.belsalia.language.server.RPCClient;

public class LevelSlicesParam extends CommonParam {
    private int bigLev;//(int)-- 大级别排序
    private String uid;//, // (String)-- 用户id
    private String token;//, // (String)-- token

    public int getBigLev() {
        return bigLev;
    }

    public void setBigLev(int bigLev) {
        this.bigLev = bigLev;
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

    public void URLEncode() {
        uid = RPCClient.URLEncode(uid);
        token = RPCClient.URLEncode(token);
    }

    /**
     * bigLev is always written, even when it is 0. A null or empty uid or token drops its pair but
     * keeps its '&': bigLev=2 with uid=u and no token gives 'bigLev=2&uid=u&&', followed by
     * CommonParam's text.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("bigLev=" + bigLev);
        buf.append("&");
        if (uid != null && uid.length() != 0)
            buf.append("uid=" + uid);
        buf.append("&");
        if (token != null && token.length() != 0)
            buf.append("token=" + token);
        buf.append("&");
        buf.append(super.toString());
        return buf.toString();
    }
}
