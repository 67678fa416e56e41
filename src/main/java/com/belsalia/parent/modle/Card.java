/*
 * Plain data holder for a card: a cipher string, an egg id, image and media sources, a friend name
 * and an integer state, each exposed through a getter and setter with no further logic.
 */
package com.belsalia.parent.modle;

public class Card {
    public String getCipher() {
        return cipher;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    /**
     * Every field is a plain value: ints default to 0 and strings to null until set, and no setter
     * checks or converts its argument.
     */
    private String cipher;
    private int eggId;
    private String imgSrc;
    private String mediaSrc;
    private String friendName;
    private int state;

    public int getEggId() {
        return eggId;
    }

    public void setEggId(int eggId) {
        this.eggId = eggId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getMediaSrc() {
        return mediaSrc;
    }

    public void setMediaSrc(String mediaSrc) {
        this.mediaSrc = mediaSrc;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }
}
