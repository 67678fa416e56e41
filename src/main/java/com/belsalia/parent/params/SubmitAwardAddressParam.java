/*
 * Holds the award delivery form and writes it as a query string. URLEncoding converts the text
 * fields in place, BaseParam's userId and token included, and toString then writes every field as
 * stored, so URLEncoding must run once before toString. Fields for both award types are always
 * written, so any left unset go out as null or 0 whichever awardType is chosen.
 */
package com.belsalia.parent.params;

import com.belsalia.parent.server.RPCClient;

/**
 * Posts where an activity award goes: to one child (type 1) or to a class (type 2).
 */
public class SubmitAwardAddressParam extends BaseParam {
    private String actId;
    /**
     * awardType and classType are ints, never encoded, and read 0 until set.
     */
    private int awardType;
    private String awardName;
    private String areaName;
    private String areaCode;
    private String address;
    private String school;
    private String className;
    private int classType;
    /**
     * classMemberCount is a String, so unlike classType it is encoded with the other text fields.
     */
    private String classMemberCount;
    private String childName;
    private String reciverName;
    private String reciverMobile;

    public void setActId(String actId) {
        this.actId = actId;
    }

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public void setClassMemberCount(String classMemberCount) {
        this.classMemberCount = classMemberCount;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public void setReciverName(String reciverName) {
        this.reciverName = reciverName;
    }

    public void setReciverMobile(String reciverMobile) {
        this.reciverMobile = reciverMobile;
    }

    /**
     * Named URLEncoding, so it does not override BaseParam's URLEncode; calling URLEncode alone
     * would convert only userId and token.
     */
    public void URLEncoding() {
        // Runs BaseParam's conversion first so userId and token are encoded together with this
        // class's fields.
        URLEncode();
        // actId and areaCode are left as stored; each other String field is replaced by its
        // encoded form, so a second call would convert converted text again.
        awardName = RPCClient.URLEncode(awardName);
        areaName = RPCClient.URLEncode(areaName);
        address = RPCClient.URLEncode(address);
        school = RPCClient.URLEncode(school);
        className = RPCClient.URLEncode(className);
        classMemberCount = RPCClient.URLEncode(classMemberCount);
        childName = RPCClient.URLEncode(childName);
        reciverName = RPCClient.URLEncode(reciverName);
        reciverMobile = RPCClient.URLEncode(reciverMobile);
    }

    @Override
    public String toString() {
        // Order is fixed: actId and awardType, then the area and address fields, the school and
        // class fields, childName, the receiver fields, and BaseParam's tail ending in appkey.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("actId=" + actId);
        stringBuffer.append("&");
        stringBuffer.append("awardType=" + awardType);
        stringBuffer.append("&");
        stringBuffer.append("awardName=" + awardName);
        stringBuffer.append("&");
        stringBuffer.append("areaName=" + areaName);
        stringBuffer.append("&");
        stringBuffer.append("areaCode=" + areaCode);
        stringBuffer.append("&");
        stringBuffer.append("address=" + address);
        stringBuffer.append("&");
        stringBuffer.append("school=" + school);
        stringBuffer.append("&");
        stringBuffer.append("className=" + className);
        stringBuffer.append("&");
        stringBuffer.append("classType=" + classType);
        stringBuffer.append("&");
        stringBuffer.append("classMemberCount=" + classMemberCount);
        stringBuffer.append("&");
        stringBuffer.append("childName=" + childName);
        stringBuffer.append("&");
        stringBuffer.append("reciverName=" + reciverName);
        stringBuffer.append("&");
        stringBuffer.append("reciverMobile=" + reciverMobile);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
