/*
 * Request parameter built on CommonParam rather than BaseParam. It carries its own userId and
 * token and a list of activity ids.
 */
package com.belsalia.parent.params;

import java.util.ArrayList;

public class SendProfessorParam extends CommonParam {
    private String userId;
    private String token;
    private ArrayList<String> actIds;

    public ArrayList<String> getActIds() {
        return actIds;
    }

    /**
     * Keeps the given list reference, so later changes to that list show through getActIds().
     */
    public void setActIds(ArrayList<String> actIds) {
        this.actIds = actIds;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Writes userId=<id>&token=<token>& followed by the CommonParam toString. Unlike
     * DemoPageParam, null values are not skipped and appear as the text null.
     */
    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("userId=" + userId);
        stringBuffer.append("&");
        stringBuffer.append("token=" + token);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
