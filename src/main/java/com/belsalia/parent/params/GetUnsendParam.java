/*
 * Builds the unsent works query as pageIndex and pageSize, then userId, token and enterType from
 * BaseParam when set, and appkey last; a page value left unset is written as 0.
 */
package com.belsalia.parent.params;

/**
 * Paged request for the user's works not yet sent to an expert.
 */
public class GetUnsendParam extends BaseParam {
    private int pageIndex;
    private int pageSize;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("pageIndex=" + pageIndex);
        stringBuffer.append("&");
        stringBuffer.append("pageSize=" + pageSize);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
