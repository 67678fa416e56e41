/*
 * Request parameter that names one story to remove by storyId and capacityId, the same pair Story
 * uses for equality. toString writes storyId and then capacityId as key=value& pairs, then appends
 * the BaseParam text, e.g. storyId=s1&capacityId=c1& followed by the inherited text.
 */
package com.belsalia.parent.params;

public class RemoveMyListenedParam extends BaseParam {
    private String storyId;
    private String capacityId;

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("storyId=" + storyId);
        stringBuffer.append("&");

        stringBuffer.append("capacityId=" + capacityId);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());

        return stringBuffer.toString();
    }

    public String getCapacityId() {
        return capacityId;
    }

    public void setCapacityId(String capacityId) {
        this.capacityId = capacityId;
    }
}
