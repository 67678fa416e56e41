package com.belsalia.parent.modle;

/**
 * The expert who answered a work: photo, name and words of praise.
 */
public class ProfessorFeed {
    private String teachId;
    private String nickName;
    private String bigHead;
    private String praiseWords;

    public String getTeachId() {
        return teachId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getBigHead() {
        return bigHead;
    }

    public String getPraiseWords() {
        return praiseWords;
    }
}
