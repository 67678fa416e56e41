/*
 * Builds the work posting query: actId, prodIndex, prodType, prodUrl, then BaseParam's fields.
 */
package com.belsalia.parent.params;

import com.belsalia.parent.server.RPCClient;

/**
 * Posts an uploaded work to an activity: its index, type (1 picture, 2 recording) and URL.
 */
public class PostWorkParam extends BaseParam {
    private String actId;
    /**
     * prodIndex and prodType are ints with no range check here; each is sent as 0 until its setter
     * runs.
     */
    private int prodIndex;
    private int prodType;
    private String prodUrl;

    public void setActId(String actId) {
        this.actId = actId;
    }

    public void setProdIndex(int prodIndex) {
        this.prodIndex = prodIndex;
    }

    public void setProdType(int prodType) {
        this.prodType = prodType;
    }

    public void setProdUrl(String prodUrl) {
        this.prodUrl = prodUrl;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("actId=" + actId);
        stringBuffer.append("&");
        stringBuffer.append("prodIndex=" + prodIndex);
        stringBuffer.append("&");
        stringBuffer.append("prodType=" + prodType);
        stringBuffer.append("&");
        // Only prodUrl goes through RPCClient.URLEncode, at write time, so setProdUrl takes the
        // URL as is; actId is written as stored.
        stringBuffer.append("prodUrl=" + RPCClient.URLEncode(prodUrl));
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
