/*
 * One entry in RecordVoiceZipData's list: big level, level id, small level, score, user id and the
 * media source string of a recording. The fields are plain, with getters and setters and no
 * checks, so unset ints read 0 and unset strings read null.
 */
package com.belsalia.language.server.data;

public class RecordVoiceZipItem {
    private int bigLevel;
    private int levelId;
    private String mediaSrc;
    private int score;
    private int smallLevel;
    private String userId;

    public int getBigLevel() {
        return bigLevel;
    }

    public void setBigLevel(int bigLevel) {
        this.bigLevel = bigLevel;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getSmallLevel() {
        return smallLevel;
    }

    public void setSmallLevel(int smallLevel) {
        this.smallLevel = smallLevel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMediaSrc() {
        return mediaSrc;
    }

    public void setMediaSrc(String mediaSrc) {
        this.mediaSrc = mediaSrc;
    }
}
