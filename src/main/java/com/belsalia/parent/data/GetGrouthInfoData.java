/*
 * Carries a growth summary: total growth value, an ordering number, the nickname, and counts of
 * unplayed games and unfinished invitations.
 */
package com.belsalia.parent.data;

public class GetGrouthInfoData {

    private int grouthTotal;
    private int orderBy;
    private String nickName;
    private int unPlayCount;                                        //未玩游戏数量
    /**
     * unLookCount has a getter but no setter. On an instance built with new it stays 0 until the
     * field is filled directly.
     */
    private int unLookCount;                                        //未完成邀约数量

    public int getGrouthTotal() {
        return grouthTotal;
    }

    public void setGrouthTotal(int grouthTotal) {
        this.grouthTotal = grouthTotal;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getUnPlayCount() {
        return unPlayCount;
    }

    public void setUnPlayCount(int unPlayCount) {
        this.unPlayCount = unPlayCount;
    }

    public int getUnLookCount() {
        return unLookCount;
    }
}
