/*
 * Builds the paged works query: actId, pageIndex and pageSize in that order, then BaseParam's
 * fields.
 */
package com.belsalia.parent.params;

/**
 * Paged request for other children's works in one activity.
 */
public class OtherStudentWorkParam extends BaseParam {
    private String actId;
    private int pageIndex;
    private int pageSize;

    public void setActId(String actId) {
        this.actId = actId;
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
        // actId goes out as stored and reads null when unset, and the two page ints read 0; for
        // example, setActId("a1") alone gives actId=a1&pageIndex=0&pageSize=0& before the user
        // part.
        stringBuffer.append("actId=" + actId);
        stringBuffer.append("&");
        stringBuffer.append("pageIndex=" + pageIndex);
        stringBuffer.append("&");
        stringBuffer.append("pageSize=" + pageSize);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
