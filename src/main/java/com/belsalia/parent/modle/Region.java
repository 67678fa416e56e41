package com.belsalia.parent.modle;

/**
 * One province, city or area: its name and area code.
 */
public class Region {
    private String areaCode;
    private String areaName;

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }
}
