/*
 * Holds an award's delivery details in read-only fields: the award name, the class details, and
 * the receiver's area, street address, name and mobile. Nothing in this class assigns the fields.
 * Each getter therefore returns the stored value, or null for strings and 0 or false for
 * primitives when the value was never set.
 */
package com.belsalia.parent.modle;

/**
 * The address an award is sent to, and for a class award the school, class and child it is for.
 */
public class AwardAddressInfo {
    private String awardName;
    private boolean hasClassType;    //是否需要选择小中大班
    /**
     * Stays 0, the int default, when never set, which matches none of the three listed values.
     */
    private int classType;    //1 小班 2 中班 3 大班
    private String school;
    private String className;
    /**
     * A plain int, read as 0 when unset.
     */
    private int classMemberCount;
    private String childName;
    /**
     * Kept beside areaName; the pair mirrors a Region's code and name.
     */
    private String areaCode;
    private String areaName;
    private String address;
    private String reciverName;
    private String reciverMobile;

    public String getAwardName() {
        return awardName;
    }

    public boolean isHasClassType() {
        return hasClassType;
    }

    public int getClassType() {
        return classType;
    }

    public String getSchool() {
        return school;
    }

    public String getClassName() {
        return className;
    }

    public int getClassMemberCount() {
        return classMemberCount;
    }

    public String getChildName() {
        return childName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAddress() {
        return address;
    }

    public String getReciverName() {
        return reciverName;
    }

    public String getReciverMobile() {
        return reciverMobile;
    }
}
