/*
 * Request parameter that names a liked story and a story to continue, together with a game record
 * id. Each story id has a matching capacity id field, which is the same pair Story.equals uses to
 * identify a story.
 */
package com.belsalia.parent.params;

public class PostFavoriteStoryParam extends BaseParam {
    private String gameRecordId;
    private String likeId;
    private String continueId;
    private String likeCapacityId;
    private String continueCapacityId;

    public String getGameRecordId() {
        return gameRecordId;
    }

    public String getLikeId() {
        return likeId;
    }

    public void setLikeId(String likeId) {
        this.likeId = likeId;
    }

    public String getContinueId() {
        return continueId;
    }

    public void setContinueId(String continueId) {
        this.continueId = continueId;
    }

    /**
     * Writes likeId, continueId, likeCapacityId, continueCapacityId and gameRecordId in that order
     * as key=value& pairs, then the BaseParam text. Unset fields are written as null, so setting
     * only likeId s1 and likeCapacityId c1 gives
     * likeId=s1&continueId=null&likeCapacityId=c1&continueCapacityId=null&gameRecordId=null& plus
     * the inherited text.
     */
    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("likeId=" + likeId);
        stringBuffer.append("&");
        stringBuffer.append("continueId=" + continueId);
        stringBuffer.append("&");
        stringBuffer.append("likeCapacityId=" + likeCapacityId);
        stringBuffer.append("&");
        stringBuffer.append("continueCapacityId=" + continueCapacityId);
        stringBuffer.append("&");
        stringBuffer.append("gameRecordId=" + gameRecordId);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }

    public String getLikeCapacityId() {
        return likeCapacityId;
    }

    public void setLikeCapacityId(String likeCapacityId) {
        this.likeCapacityId = likeCapacityId;
    }

    public String getContinueCapacityId() {
        return continueCapacityId;
    }

    public void setContinueCapacityId(String continueCapacityId) {
        this.continueCapacityId = continueCapacityId;
    }

    public void setGameRecordId(String gameRecordId) {
        this.gameRecordId = gameRecordId;
    }
}
