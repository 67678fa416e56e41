/*
 * The top of the lead-in page model: a course type plus two lists, one of offline entity games and
 * one of online x-games. This class only offers getters.
 */
package com.belsalia.parent.data;

import java.util.ArrayList;

/**
 * 引流页
 */

public class DemoPageData {
    private int classType;                                  //课程类型
    private ArrayList<DemoPageEntityGameData> games;        //线下实体游戏
    private ArrayList<DemoPageXGameData> xgames;            //线上引流游戏

    public ArrayList<DemoPageEntityGameData> getGames() {
        return games;
    }

    public ArrayList<DemoPageXGameData> getXgames() {
        return xgames;
    }

    public int getClassType() {
        return classType;
    }
}
