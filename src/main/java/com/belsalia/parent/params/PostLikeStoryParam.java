/*
 * Holds the story id and capacity id that together identify a Story, plus whether that story is
 * liked.
 */
package com.belsalia.parent.params;

/**
 * 喜欢按钮点击参数
 */
public class PostLikeStoryParam extends BaseParam {
    private String storyId;//故事ID

    /**
     * Starts false, so a new parameter object reports the story as not liked until setIsLike(true)
     * is called.
     */
    private boolean isLike = false;//是否喜欢

    private String capacityId;//故事播放id


    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public String getCapacityId() {
        return capacityId;
    }

    public void setCapacityId(String capacityId) {
        this.capacityId = capacityId;
    }

}
