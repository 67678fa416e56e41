/*
 * Carries the position upload. URLEncode rewrites uid and token in place, so it must run once
 * before toString; a second call would encode the already encoded text.
 */
package com.belsalia.language.server.data;

import com.belsalia.language.server.RPCClient;

/**
 * Body of PostGpsInfo: the user's position.
 */
public class UploadGpsParam extends CommonParam {
    private String uid;
    private String token;
    private float lng;
    private float lat;

    public void URLEncode() {
        this.uid = RPCClient.URLEncode(this.uid);
        this.token = RPCClient.URLEncode(this.token);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        if (null != this.uid && 0 != this.uid.length()) {
            buffer.append("uid=" + this.uid);
        }
        buffer.append("&");
        if (null != this.token && 0 != this.token.length()) {
            buffer.append("token=" + this.token);
        }
        buffer.append("&");
        // Coordinates are always written, even when never set: an unset float prints as "0.0",
        // giving "lng=0.0".
        buffer.append("lng=" + this.lng);
        buffer.append("&");
        buffer.append("lat=" + this.lat);
        buffer.append("&");
        buffer.append(super.toString());
        return buffer.toString();
    }
}
