/*
 * Describes one online lead-in game: its id, type, two title lines, course type and its parts,
 * each part being a DemoPageXGameItemData stage. All members are getters only, and parts is
 * returned as the stored list itself.
 */
package com.belsalia.parent.data;

import java.util.ArrayList;

/**
 * 引流页 - 线上游戏
 */

public class DemoPageXGameData {
    private String gameId;                                      //游戏唯一ID
    private String gameType;
    private String title;                                       //游戏标签
    private String subTitle;                                    //游戏标签2
    private int classType;                                      //课程类型

    private ArrayList<DemoPageXGameItemData> parts;

    public String getGameId() {
        return gameId;
    }

    public String getGameType() {
        return gameType;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getClassType() {
        return classType;
    }

    public ArrayList<DemoPageXGameItemData> getParts() {
        return parts;
    }
}
