/*
 * Describes a recording upload made of a File plus token, uid, index, isMedia and cipher strings.
 * URLEncode rewrites the five strings in place through RPCClient, and toString joins them with "&"
 * ahead of CommonParam's text. The File is only stored for the caller and is not part of that
 * text.
 */
package com.belsalia.language.server.data;

import com.belsalia.language.server.RPCClient;

import java.io.File;

public class UploadRecordParam extends CommonParam {
    /**
     * Held for the caller through getFile and setFile; neither URLEncode nor toString touches it.
     */
    private File file;
    private String token;
    private String uid;
    private String index;
    private String isMedia;
    private String cipher;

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

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getIsMedia() {
        return isMedia;
    }

    public void setIsMedia(String isMedia) {
        this.isMedia = isMedia;
    }

    public String getCipher() {
        return cipher;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public void URLEncode() {
        this.token = RPCClient.URLEncode(this.token);
        this.uid = RPCClient.URLEncode(this.uid);
        this.index = RPCClient.URLEncode(this.index);
        this.isMedia = RPCClient.URLEncode(this.isMedia);
        this.cipher = RPCClient.URLEncode(this.cipher);
    }

    @Override
    public String toString() {
        // Only token and uid are skipped when null or empty; index, isMedia and cipher are always
        // written with their key, so an unset index appears as "index=null".
        StringBuffer buffer = new StringBuffer();
        if (null != this.token && 0 != this.token.length()) {
            buffer.append("token=" + this.token);
        }
        buffer.append("&");
        if (null != this.uid && 0 != this.uid.length()) {
            buffer.append("uid=" + this.uid);
        }
        buffer.append("&");
        buffer.append("index=" + this.index);
        buffer.append("&");
        buffer.append("isMedia=" + this.isMedia);
        buffer.append("&");
        buffer.append("cipher=" + this.cipher);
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
