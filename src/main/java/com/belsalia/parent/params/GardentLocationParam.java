package com.belsalia.parent.params;

/**
 * Request for the area list (provinces, cities, regions); version is the one already held.
 */
public class GardentLocationParam extends CommonParam {
    private String version;

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("version=" + version);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
