/*
 * Holds the award screen's data: the child's nickname, image and audio URLs, the award text, and
 * four share fields (key, title, content, URL). All are strings that read as null when unset, and
 * none can be changed through this class.
 */
package com.belsalia.parent.modle;

/**
 * An award shown to the child, with the text used to share it.
 */
public class ShowAward {
    private String nickName;
    private String imgUrl;
    private String audioUrl;
    private String awardText;
    private String sharedKey;
    private String shareTitle;
    private String shareContent;
    private String sharedUrl;

    public String getNickName() {
        return nickName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getAwardText() {
        return awardText;
    }

    public String getSharedKey() {
        return sharedKey;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }
}
