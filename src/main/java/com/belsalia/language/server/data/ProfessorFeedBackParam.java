/*
 * Builds the query string of the feedback request as "uid=..&token=..&" followed by the base
 * appkey part. A null or empty field leaves its slot empty but keeps its "&", so with neither
 * field set and no appkey the result is "&&".
 */
package com.belsalia.language.server.data;

/**
 * Query of GetFinallyScore (the expert's feedback). RPCClient sends it without URLEncode.
 */
public class ProfessorFeedBackParam extends CommonParam {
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
        buffer.append(super.toString());
        return buffer.toString();
    }
}
