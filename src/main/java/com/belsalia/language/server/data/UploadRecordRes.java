/*
 * Response that adds an UploadRecordData payload and a GrouthData object to CommonRes, each
 * reached through a plain getter and setter.
 */
package com.belsalia.language.server.data;

public class UploadRecordRes extends CommonRes {
    private UploadRecordData data;
    private GrouthData grouthData;

    public UploadRecordData getData() {
        return data;
    }

    public void setData(UploadRecordData data) {
        this.data = data;
    }

    public GrouthData getGrouthData() {
        return grouthData;
    }

    public void setGrouthData(GrouthData grouthData) {
        this.grouthData = grouthData;
    }
}
