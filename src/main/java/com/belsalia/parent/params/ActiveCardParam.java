/*
 * Builds the card activation query: code first, then BaseParam's userId, token and enterType when
 * set, ending with appkey.
 */
package com.belsalia.parent.params;

import com.belsalia.parent.server.RPCClient;

/**
 * Activates a voice card with the code the user typed.
 */
public class ActiveCardParam extends BaseParam {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // Encoding happens here on each call, so setCode takes the typed text as is.
        stringBuffer.append("code=" + RPCClient.URLEncode(code));
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
