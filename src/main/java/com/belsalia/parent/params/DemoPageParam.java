/*
 * Builds a query string for a page request from the user id, token, class type and device key,
 * then appends the inherited CommonParam toString().
 */
package com.belsalia.parent.params;

public class DemoPageParam extends CommonParam {
    private String token;
    private String userId;
    private String deviceKey;
    private int classType = -1;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    /**
     * Each field is written as a key=value pair followed by &. userId and token are skipped when
     * null, and classType is skipped when outside 0..3, so the default of -1 leaves it out.
     * Example: userId u1, classType 2 and deviceKey k give userId=u1&classType=2&deviceKey=k&
     * followed by the superclass text.
     */
    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        if (userId != null) {
            stringBuffer.append("userId=" + userId);
            stringBuffer.append("&");
        }

        if (token != null) {
            stringBuffer.append("token=" + token);
            stringBuffer.append("&");
        }

        if (classType > -1 && classType < 4) {
            stringBuffer.append("classType=" + classType);
            stringBuffer.append("&");
        }
        // deviceKey is written with no null check, so an unset key appears as deviceKey=null.
        stringBuffer.append("deviceKey=" + deviceKey);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
