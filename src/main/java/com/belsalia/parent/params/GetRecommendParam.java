package com.belsalia.parent.params;

/**
 * Request for recommended users, one page of the given size.
 */
public class GetRecommendParam extends BaseParam {
    private int pageSize;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("pageSize=" + pageSize);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
