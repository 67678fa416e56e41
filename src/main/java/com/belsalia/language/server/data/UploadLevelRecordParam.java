/*
 * Describes a level recording upload made of token, uid, two level strings, an int status and a
 * File. toString builds the text fields into a query string and appends CommonParam's text. The
 * File is only held for the caller; it appears neither in that string nor in URLEncode.
 */
package com.belsalia.language.server.data;

import com.belsalia.language.server.RPCClient;

import java.io.File;

public class UploadLevelRecordParam extends CommonParam {
    private String token;
    private String uid;
    private String big_lev;
    private String small_lev;
    private int status;
    /**
     * Kept only through getFile and setFile and never written into the text produced by toString.
     */
    private File file;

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

    public String getBig_lev() {
        return big_lev;
    }

    public void setBig_lev(String big_lev) {
        this.big_lev = big_lev;
    }

    public String getSmall_lev() {
        return small_lev;
    }

    public void setSmall_lev(String small_lev) {
        this.small_lev = small_lev;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Encodes the four String fields in place; status is an int and file is left untouched.
     */
    public void URLEncode() {
        this.token = RPCClient.URLEncode(this.token);
        this.uid = RPCClient.URLEncode(this.uid);
        this.big_lev = RPCClient.URLEncode(this.big_lev);
        this.small_lev = RPCClient.URLEncode(this.small_lev);
    }

    @Override
    public String toString() {
        // token and uid drop their key when null or empty, but the level strings and status are
        // always written, so an unset small_lev renders as "small_lev=null".
        StringBuffer buffer = new StringBuffer();
        if (null != this.token && 0 != this.token.length()) {
            buffer.append("token=" + this.token);
        }
        buffer.append("&");
        if (null != this.uid && 0 != this.uid.length()) {
            buffer.append("uid=" + this.uid);
        }
        buffer.append("&");
        buffer.append("big_lev=" + this.big_lev);
        buffer.append("&");
        buffer.append("small_lev=" + this.small_lev);
        buffer.append("&");
        buffer.append("status=" + this.status);
        buffer.append("&");
        buffer.append(super.toString());
        return buffer.toString();
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
