/*
 * Response for the recordings zip request; it adds one RecordVoiceZipData to CommonRes's fields.
 */
package com.belsalia.language.server.data;

public class RecordVoiceZipRes extends CommonRes {

    private RecordVoiceZipData data;

    public RecordVoiceZipData getData() {
        return data;
    }

    public void setData(RecordVoiceZipData data) {
        this.data = data;
    }
}
