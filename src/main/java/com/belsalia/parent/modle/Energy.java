/*
 * Holds one ability's state for reading: id and name, level, lit flag, openness, comment id,
 * comment counts and a link. Unset ints read as 0, so an unset openness is neither of its two
 * listed values.
 */
package com.belsalia.parent.modle;

/**
 * One ability of a category: its level, lit state, privacy and comment counts.
 */
public class Energy {
    private int capacityId;
    private String capacity;    //能力名称
    private int level;
    private boolean isActivated;
    private int openness;    //1 公开 2 私密
    private String commentId;    //无评语时为null
    /**
     * Both counts are plain ints and read as 0 when unset.
     */
    private int totalComment;
    private int unreadComment;
    private String linkUrl;

    public int getCapacityId() {
        return capacityId;
    }

    public String getCapacity() {
        return capacity;
    }

    public int getLevel() {
        return level;
    }

    public boolean isActivated() {
        return isActivated;
    }

    public int getOpenness() {
        return openness;
    }

    public String getCommentId() {
        return commentId;
    }

    public int getTotalComment() {
        return totalComment;
    }

    public int getUnreadComment() {
        return unreadComment;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
