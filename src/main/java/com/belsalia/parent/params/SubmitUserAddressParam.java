/*
 * Carries a shipping address request. The setters fill the five fields, URLEncode encodes the text
 * fields in place, and toString joins all of them as name=value pairs ahead of the pairs from
 * BaseParam.toString.
 */
package com.belsalia.parent.params;

import com.belsalia.parent.server.RPCClient;

/**
 * Posts the user's shipping address.
 */
public class SubmitUserAddressParam extends BaseParam {
    private String name;
    private String mobile;
    private String areaName;
    private String areaCode;
    private String address;

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    /**
     * Overriding the base step means one URLEncode call also encodes name, mobile, areaName and
     * address, after the base fields are done. areaCode is left as set.
     */
    @Override
    public void URLEncode() {
        super.URLEncode();
        name = RPCClient.URLEncode(name);
        mobile = RPCClient.URLEncode(mobile);
        areaName = RPCClient.URLEncode(areaName);
        address = RPCClient.URLEncode(address);
    }

    @Override
    public String toString() {
        // Pairs follow declaration order and each ends with &, e.g.
        // "name=A&mobile=B&areaName=C&areaCode=D&address=E&", followed by the base pairs.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("name=" + name);
        stringBuffer.append("&");
        stringBuffer.append("mobile=" + mobile);
        stringBuffer.append("&");
        stringBuffer.append("areaName=" + areaName);
        stringBuffer.append("&");
        stringBuffer.append("areaCode=" + areaCode);
        stringBuffer.append("&");
        stringBuffer.append("address=" + address);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
