/*
 * Groups invitation data by stage into finished, ongoing and upcoming lists, plus one
 * ArtTopMessage. Finished entries use FinishedArt, while the other two lists share Art. Each
 * getter hands back the stored list itself, so edits made through it change this object. Every
 * list stays null until it is set.
 */
package com.belsalia.parent.data;

import com.belsalia.parent.modle.Art;
import com.belsalia.parent.modle.ArtTopMessage;
import com.belsalia.parent.modle.FinishedArt;

import java.util.ArrayList;

public class ArtMainData {

    private ArrayList<FinishedArt> endList;//历史邀约
    private ArrayList<Art> goingList;//进行中邀约
    private ArrayList<Art> prepareList;//预告邀约
    private ArtTopMessage message;

    public ArtTopMessage getMessage() {
        return message;
    }

    public void setMessage(ArtTopMessage message) {
        this.message = message;
    }

    public ArrayList<Art> getGoingList() {
        return goingList;
    }

    public void setGoingList(ArrayList<Art> goingList) {
        this.goingList = goingList;
    }

    public ArrayList<Art> getPrepareList() {
        return prepareList;
    }

    public void setPrepareList(ArrayList<Art> prepareList) {
        this.prepareList = prepareList;
    }

    public ArrayList<FinishedArt> getEndList() {
        return endList;
    }

    public void setEndList(ArrayList<FinishedArt> endList) {
        this.endList = endList;
    }
}
