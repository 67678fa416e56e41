/*
 * Describes one stage of an online lead-in game. It holds a stage id, title, continue and link
 * addresses, images, enabled and can-continue flags, an audio guide, growth value, state, open
 * mode, orientation and a ResourceBundleInfo of resource links.
 */
package com.belsalia.parent.data;

import java.util.ArrayList;

/**
 * 引流页 - 线上游戏 -- 具体游戏
 */

public class DemoPageXGameItemData {

    private String partId;  //第几关
    private String title;//标题

    private String continueUrl;                  //通行证

    private String linkUrl;//链接url
    private ArrayList<String> imgUrls;//图片url

    private boolean isEnable;   //是否可用

    /**
     * Unlike every other field, this one is public with no getter, so code reads and writes it
     * directly.
     */
    public String audioUrl; //音频引导页
    private int grouth;//成长值
    private int state;  //状态

    private int openType;//打开方式

    private boolean isVertical;//是否是竖图
    private boolean canContinuePlay;//是否可以继续播放

    private ResourceBundleInfo sourcesInfo; //资源链接

    public String getPartId() {
        return partId;
    }

    public String getTitle() {
        return title;
    }

    public String getContinueUrl() {
        return continueUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public ArrayList<String> getImgUrls() {
        return imgUrls;
    }

    public boolean getIsEnable() {
        return isEnable;
    }

    public boolean getCanContinuePlay() {
        return canContinuePlay;
    }

    public boolean getIsVertical() {
        return isVertical;
    }

    public int getGrouth() {
        return grouth;
    }

    /**
     * grouth is the only field here with a setter.
     */
    public void setGrouth(int grouth) {
        this.grouth = grouth;
    }

    public int getState() {
        return state;
    }

    public int getOpenType() {
        return openType;
    }

    public ResourceBundleInfo getSourcesInfo() {
        return sourcesInfo;
    }
}
