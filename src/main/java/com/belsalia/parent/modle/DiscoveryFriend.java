/*
 * Holds the changed ability's owner (name, small photo, user type), the ability's category id, id
 * and name, and the comment id. All are read only through getters; unset strings read as null and
 * unset ints as 0.
 */
package com.belsalia.parent.modle;

/**
 * A user's or a friend's ability that changed, with the comment on it.
 */
public class DiscoveryFriend {
    private String nickName;
    private String headSmall;
    private int userType;
    private int categoryId;
    private int capacityId;
    private String capacity;    //能力名称
    private String commentId;

    public String getNickName() {
        return nickName;
    }

    public String getHeadSmall() {
        return headSmall;
    }

    public int getUserType() {
        return userType;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getCapacityId() {
        return capacityId;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getCommentId() {
        return commentId;
    }
}
