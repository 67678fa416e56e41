/*
 * Builds a paged query with pageIndex then pageSize before BaseParam's fields; both are ints that
 * default to 0 when their setters are not called, so an untouched request asks for
 * pageIndex=0&pageSize=0.
 */
package com.belsalia.parent.params;

/**
 * Paged request for the works sent to experts.
 */
public class GetProfessorFeedbackParam extends BaseParam {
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
