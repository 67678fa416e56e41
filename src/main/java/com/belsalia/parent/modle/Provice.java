package com.belsalia.parent.modle;

import java.util.ArrayList;

/**
 * A province Region with the cities that belong to it.
 */
public class Provice {
    private Region province;
    private ArrayList<City> cityList;

    public Region getProvince() {
        return province;
    }

    public ArrayList<City> getCityList() {
        return cityList;
    }
}
