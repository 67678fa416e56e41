package com.belsalia.language.server.data;

/**
 * Reply of GetSourcesUrl: data is the URL of the theme pack zip.
 */
public class LevelSlicesRes extends CommonRes {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
