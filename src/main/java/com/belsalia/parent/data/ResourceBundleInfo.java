/*
 * Holds a download URL string and a version string with plain setters and getters and no format
 * checks; XGameInfo keeps one of these as its sourcesInfo.
 */
package com.belsalia.parent.data;

public class ResourceBundleInfo {
    private  String downUrl;
    private String version;

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
