package com.belsalia.parent.params;

/**
 * Asks for the latest app version; version is the current version code.
 */
public class UpgradeParam extends CommonParam {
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
