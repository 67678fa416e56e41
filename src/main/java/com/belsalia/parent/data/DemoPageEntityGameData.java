/*
 * Describes one offline game card on the lead-in page: id, type, image and link, download and
 * native jump addresses, title, growth value, open mode and whether the image is portrait. grouth
 * is the only field with a setter, so it is the one value these methods can change after the
 * object is filled.
 */
package com.belsalia.parent.data;

/**
 * 引流页-实体游戏
 */

public class DemoPageEntityGameData {
    private String gameId;//游戏id
    private String gameType;//游戏类型

    private String imgUrl;//图片url
    private String linkUrl;//链接url

    private String downUrl;                     //下载网址
    private String nativeUrl;                   //跳转原生

    private String title;//标题
    private int grouth;//成长值
    private int openType;//打开方式

    private boolean isVertical;//是否是竖图

    public String getGameId() {
        return gameId;
    }

    public String getGameType() {
        return gameType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getGrouth() {
        return grouth;
    }

    public void setGrouth(int grouth) {
        this.grouth = grouth;
    }

    public int getOpenType() {
        return openType;
    }

    public boolean getIsVertical() {
        return isVertical;
    }
}
