/*
 * Builds the user search query: keywords, pageIndex, pageSize, then BaseParam's fields.
 */
package com.belsalia.parent.params;

import com.belsalia.parent.server.RPCClient;

/**
 * Paged user search by keywords.
 */
public class SearchParam extends BaseParam {
    private String keywords;
    private int pageIndex;
    private int pageSize;

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // keywords is converted here rather than in URLEncode, so setKeywords takes the raw text
        // and calling BaseParam's URLEncode never touches it.
        stringBuffer.append("keywords=" + RPCClient.URLEncode(keywords));
        stringBuffer.append("&");
        // Page values are ints, 0 until set, written without checks.
        stringBuffer.append("pageIndex=" + pageIndex);
        stringBuffer.append("&");
        stringBuffer.append("pageSize=" + pageSize);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
