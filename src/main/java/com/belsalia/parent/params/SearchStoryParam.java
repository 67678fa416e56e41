/*
 * Builds the story search query from keywords and pageIndex only, with no pageSize field, ahead of
 * BaseParam's fields.
 */
package com.belsalia.parent.params;

import com.belsalia.parent.server.RPCClient;

/**
 * Paged story search by keywords.
 */
public class SearchStoryParam extends BaseParam {
    private String keywords;
    private int pageIndex;

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // The typed keywords are converted on each toString call; pageIndex is an int sent as 0
        // until set.
        stringBuffer.append("keywords=" + RPCClient.URLEncode(keywords));
        stringBuffer.append("&");
        stringBuffer.append("pageIndex=" + pageIndex);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
