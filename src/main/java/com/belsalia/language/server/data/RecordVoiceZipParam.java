/*
 * Request parameters for the recordings zip: user id and token. URLEncode converts both in place
 * before toString builds the form text.
 */
package com.belsalia.language.server.data;

import com.belsalia.language.server.RPCClient;

public class RecordVoiceZipParam extends CommonParam {
    /*
    "userId":(String)//用户id
"token":(String)//令牌
     */
    private String userId;
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void URLEncode() {
        userId = RPCClient.URLEncode(userId);
        token = RPCClient.URLEncode(token);
    }

    /**
     * Writes token before userId. An empty field drops its pair but keeps its '&', so only
     * userId=9 gives '&userId=9&', followed by CommonParam's text.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        if (token != null && token.length() != 0)
            buf.append("token=" + token);
        buf.append("&");
        if (userId != null && userId.length() != 0)
            buf.append("userId=" + userId);
        buf.append("&");
        buf.append(super.toString());
        return buf.toString();
    }
}
