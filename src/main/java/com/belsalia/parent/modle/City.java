/*
 * Pairs one Region for the city itself with a list of Regions for its areas; the list setter keeps
 * the reference it is given and the getter hands back that same list, so changes made through
 * either side are shared.
 */
package com.belsalia.parent.modle;

import java.util.ArrayList;

public class City {
    private Region city;
    private ArrayList<Region> areaList;

    public Region getCity() {
        return city;
    }

    public void setCity(Region city) {
        this.city = city;
    }

    public ArrayList<Region> getAreaList() {
        return areaList;
    }

    public void setAreaList(ArrayList<Region> areaList) {
        this.areaList = areaList;
    }
}
