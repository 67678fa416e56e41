/*
 * Holds one joined activity: its id, title, join date, uploaded work items, and share URL, title
 * and image, all read-only. isChecked is the only writable field; setChecked toggles it to mark
 * the activity selected in a list.
 */
package com.belsalia.parent.modle;

import java.util.ArrayList;

/**
 * One art activity the user joined whose works are not yet sent to an expert.
 */
public class UnSendProfessorArts {
    private String actId;
    private String title;
    private String joinedDate;
    /**
     * Each UploadWork is either a picture or a recording; the list is null when unset.
     */
    private ArrayList<UploadWork> workItems;
    private String shareUrl;
    private String shareTitle;
    private String shareImg;
    private boolean isChecked;    //列表中是否选中，仅本地使用

    public String getActId() {
        return actId;
    }

    public String getTitle() {
        return title;
    }

    public String getJoinedDate() {
        return joinedDate;
    }

    public ArrayList<UploadWork> getWorkItems() {
        return workItems;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareImg() {
        return shareImg;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Changes only this object's local flag; nothing here sends it anywhere.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
