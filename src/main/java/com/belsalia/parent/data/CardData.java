/*
 * Holds the state of one magic card set: its cards, activation and played flags, two background
 * images, a game record id, the linked XGameInfo and whether parent details are complete. xgame
 * and isInfoComplete have getters only in this class.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.Card;

import java.util.ArrayList;

/**
 * 地宫魔法卡
 */

public class CardData {
    private ArrayList<Card> cards;                  //魔法卡
    private boolean isActived;                      //是否为已激活
    private boolean hasPlay;                        //是否去玩过
    private String bgImgUrlAndriod;
    private String activeCodeBgImg;
    private String gameRecordId;                    //游戏唯一标识
    private XGameInfo xgame;
    private boolean isInfoComplete;                 //是否已填写过家长信息

    /**
     * Returns the stored list itself, so callers that change it change this object.
     */
    public ArrayList<Card> getCards() {
        return cards;
    }

    public void setCards(ArrayList<Card> cards) {
        this.cards = cards;
    }

    public boolean isActived() {
        return isActived;
    }

    public void setIsActived(boolean isActived) {
        this.isActived = isActived;
    }

    public boolean isHasPlay() {
        return hasPlay;
    }

    public void setHasPlay(boolean hasPlay) {
        this.hasPlay = hasPlay;
    }

    public String getBgImgUrlAndriod() {
        return bgImgUrlAndriod;
    }

    public void setBgImgUrlAndriod(String bgImgUrlAndriod) {
        this.bgImgUrlAndriod = bgImgUrlAndriod;
    }

    public String getActiveCodeBgImg() {
        return activeCodeBgImg;
    }

    public void setActiveCodeBgImg(String activeCodeBgImg) {
        this.activeCodeBgImg = activeCodeBgImg;
    }

    public String getGameRecordId() {
        return gameRecordId;
    }

    public void setGameRecordId(String gameRecordId) {
        this.gameRecordId = gameRecordId;
    }

    /**
     * No method in this class assigns xgame or isInfoComplete. On an instance built with new they
     * therefore read null and false.
     */
    public XGameInfo getXgame() {
        return xgame;
    }

    public boolean getIsInfoComplete() {
        return isInfoComplete;
    }
}
