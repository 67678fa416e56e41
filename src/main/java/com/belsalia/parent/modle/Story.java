/*
 * Model for a story entry: its ids, name, album, grading, audio and image URLs, play count, length
 * in seconds, and two UI flags for checkbox selection and playback completion. Identity is the
 * pair storyId plus capacityId, because equals and hashCode both read only these two fields. The
 * same storyId with a different capacityId is therefore a different entry, while differences in
 * name, URLs or flags do not affect equality. List and set lookups and removals of Story objects
 * rely on this pair.
 */
package com.belsalia.parent.modle;

public class Story {

    private String storyId;//故事uid
    private String name;//故事名
    private String album;//专辑
    private String capacity;//分级
    private boolean isLike;//是否喜欢该故事

    private String audioUrl;//音频地址
    private int clickCount;//访问量
    private String smallImgUrl;//故事小图片
    private String imgUrl;//故事大图片

    private int timeLong;//时长,单位秒

    /**
     * Both UI flags start false, so a new Story is unchecked and not finished until a setter
     * changes them.
     */
    private boolean isChecked = false;//标记checkbox是否选中
    private boolean finished = false;//标记是否结束，true为播放完
    private String capacityId;//对应故事播放的的id

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public String getSmallImgUrl() {
        return smallImgUrl;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        this.smallImgUrl = smallImgUrl;
    }

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public int getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(int timeLong) {
        this.timeLong = timeLong;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getCapacityId() {
        return capacityId;
    }

    public void setCapacityId(String capacityId) {
        this.capacityId = capacityId;
    }

    /**
     * Two Story objects are equal when both storyId and capacityId match by String.equals; for
     * example s1/c1 equals s1/c1 but not s1/c2.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Story) {
            Story story = (Story) obj;
            return storyId.equals(story.storyId) && capacityId.equals(story.getCapacityId());
        }

        // A non-Story argument, including null, falls through to Object.equals, which compares
        // references and so yields false here.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, each null field counting as 0, so equal stories
        // get equal hash codes: result = 31 * hash(storyId) + hash(capacityId).
        int result = storyId != null ? storyId.hashCode() : 0;
        result = 31 * result + (capacityId != null ? capacityId.hashCode() : 0);
        return result;
    }
}
