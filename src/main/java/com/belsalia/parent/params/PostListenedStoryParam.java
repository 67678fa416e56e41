/*
 * Builds the listening report query from the six story fields, written in declaration order, ahead
 * of BaseParam's user fields and appkey.
 */
package com.belsalia.parent.params;

/**
 * Reports one listening of a story: start and end time, length listened and whether it played to the end.
 */
public class PostListenedStoryParam extends BaseParam {
    private String storyId;
    private String capacityId;
    /**
     * The times are plain longs and timeLong is a separate int; nothing here derives timeLong from
     * the two times or checks that they agree.
     */
    private long startTime;
    private long endTime;
    private int timeLong;
    private boolean isEnd;

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    public void setCapacityId(String capacityId) {
        this.capacityId = capacityId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTimeLong(int timeLong) {
        this.timeLong = timeLong;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    @Override
    public String toString() {
        // No field is encoded: numbers print as digits and the boolean as true or false, and an
        // unset storyId or capacityId prints as null.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("storyId=" + storyId);
        stringBuffer.append("&");
        stringBuffer.append("capacityId=" + capacityId);
        stringBuffer.append("&");
        stringBuffer.append("startTime=" + startTime);
        stringBuffer.append("&");
        stringBuffer.append("endTime=" + endTime);
        stringBuffer.append("&");
        stringBuffer.append("timeLong=" + timeLong);
        stringBuffer.append("&");
        // The key is isEnd, matching setIsEnd; an unset flag is sent as isEnd=false.
        stringBuffer.append("isEnd=" + isEnd);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
