package com.belsalia.language.model;

import java.util.List;

/**
 * One recording level in "My recordings": its level and theme, the path of the recording sent to
 * the server (null if none) and the paths of the child's own takes (null if none).
 */
public class MyRecord {
    private int level;
    private int theme;
    private String uploadPath;
    private List<String> recordList;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public List<String> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<String> recordList) {
        this.recordList = recordList;
    }
}
