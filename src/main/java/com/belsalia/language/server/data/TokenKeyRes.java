package com.belsalia.language.server.data;

/**
 * Reply of getShareKey: data is the token key that the share link carries.
 */
public class TokenKeyRes extends CommonRes {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
