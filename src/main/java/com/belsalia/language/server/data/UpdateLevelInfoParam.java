/*
 * Carries a level result (two level strings, score, time and status) together with uid and token,
 * and renders them as a query string followed by CommonParam's text. Only token goes through
 * RPCClient.URLEncode; the level strings and uid are written exactly as set. The accessors for the
 * level strings are named getBig_level and getSmall_level, while the fields and the keys in the
 * output are big_lev and small_lev.
 */
package com.belsalia.language.server.data;

import com.belsalia.language.server.RPCClient;

public class UpdateLevelInfoParam extends CommonParam {
    private String big_lev;
    private String small_lev;
    private int score;
    private int time;
    private int status;
    private String uid;
    private String token;

    /**
     * Reads the big_lev field, which toString sends under the key big_lev.
     */
    public String getBig_level() {
        return big_lev;
    }

    public void setBig_level(String big_level) {
        this.big_lev = big_level;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getSmall_level() {
        return small_lev;
    }

    public void setSmall_level(String small_level) {
        this.small_lev = small_level;
    }

    /**
     * Encodes only token; every other field reaches toString unchanged.
     */
    public void URLEncode() {
        this.token = RPCClient.URLEncode(this.token);
    }

    @Override
    public String toString() {
        // Unlike uid and token, the level strings and the ints are always written with their key,
        // so an unset big_lev yields "big_lev=null" and an unset score yields "score=0".
        StringBuffer buffer = new StringBuffer();
        buffer.append("big_lev=" + this.big_lev);
        buffer.append("&");
        buffer.append("score=" + this.score);
        buffer.append("&");
        buffer.append("time=" + this.time);
        buffer.append("&");
        buffer.append("status=" + this.status);
        buffer.append("&");
        if (null != this.uid && 0 != this.uid.length()) {
            buffer.append("uid=" + this.uid);
        }
        buffer.append("&");
        buffer.append("small_lev=" + this.small_lev);
        buffer.append("&");
        if (null != this.token && 0 != this.token.length()) {
            buffer.append("token=" + this.token);
        }
        buffer.append("&");
        buffer.append(super.toString());
        return buffer.toString();
    }
}
