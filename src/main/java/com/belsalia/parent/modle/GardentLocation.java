package com.belsalia.parent.modle;

import java.util.ArrayList;

/**
 * The whole province, city and area list, with the version it was sent at (kept as JSON in the
 * preferences).
 */
public class GardentLocation {
    private String version;
    private ArrayList<Provice> provinceList;

    public String getVersion() {
        return version;
    }

    public ArrayList<Provice> getProvinceList() {
        return provinceList;
    }
}
