package com.belsalia.parent.params;

import com.belsalia.parent.server.RPCClient;

/**
 * Parameters of a request made for a logged-in user: user id and token, and the screen the
 * request comes from (enterType) where a caller gives one.
 */
public class BaseParam extends CommonParam {
    private String userId;
    private String token;
    private int enterType = -1;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEnterType(int enterType) {
        this.enterType = enterType;
    }

    /**
     * Encodes the text fields for the query string; subclasses with text of their own add theirs.
     */
    public void URLEncode() {
        userId = RPCClient.URLEncode(userId);
        token = RPCClient.URLEncode(token);
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // Unset userId and token are left out, as is enterType while it keeps its default of -1.
        if (userId != null) {
            stringBuffer.append("userId=" + userId);
            stringBuffer.append("&");
        }
        if (token != null) {
            stringBuffer.append("token=" + token);
            stringBuffer.append("&");
        }
        if (enterType > -1) {
            stringBuffer.append("enterType=" + enterType);
            stringBuffer.append("&");
        }
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
