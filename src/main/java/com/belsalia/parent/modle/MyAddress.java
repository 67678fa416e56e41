/*
 * Holds the saved award address: area name and code, street address, receiver name and mobile, all
 * read-only here; each reads as null when unset.
 */
package com.belsalia.parent.modle;

/**
 * The user's saved address for receiving awards.
 */
public class MyAddress {
    private String areaName;
    /**
     * The same code-and-name pairing that Region uses.
     */
    private String areaCode;
    private String address;
    private String name;
    private String mobile;

    public String getAreaName() {
        return areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
