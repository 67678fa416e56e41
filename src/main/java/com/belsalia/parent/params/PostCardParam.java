/*
 * Request parameter for posting a card from a game record: the egg id, image and media sources, a
 * friend name and the game record id. toString lists these as key=value& pairs and then appends
 * the BaseParam text. Card holds the same fields apart from gameRecordId.
 */
package com.belsalia.parent.params;

public class PostCardParam extends BaseParam {
    private String gameRecordId;        //游戏记录Id
    private int eggId;      //快递外盒类型序号
    private String imgSrc; //快递外盒图片地址
    private String mediaSrc; //快递形象立体图地址
    private String friendName; //快递名称

    public String getGameRecordId() {
        return gameRecordId;
    }

    public int getEggId() {
        return eggId;
    }

    public void setEggId(int eggId) {
        this.eggId = eggId;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public String getMediaSrc() {
        return mediaSrc;
    }

    public void setMediaSrc(String mediaSrc) {
        this.mediaSrc = mediaSrc;
    }

    /**
     * The order is fixed as eggId, imgSrc, mediaSrc, friendName, gameRecordId. Unset strings are
     * written as null and an unset eggId as 0, e.g. eggId=3&imgSrc=a.png&mediaSrc=null& and so on.
     */
    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("eggId="+eggId);
        stringBuffer.append("&");
        stringBuffer.append("imgSrc="+imgSrc);
        stringBuffer.append("&");
        stringBuffer.append("mediaSrc="+mediaSrc);
        stringBuffer.append("&");
        stringBuffer.append("friendName="+friendName);
        stringBuffer.append("&");
        stringBuffer.append("gameRecordId="+gameRecordId);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public void setGameRecordId(String gameRecordId){
        this.gameRecordId = gameRecordId;
    }
}
