/*
 * Data part of the record-zip response: a game-passed flag, a path for the zipped recordings and a
 * list of RecordVoiceZipItem entries. The flag's getter is named getIsGamePass to match
 * setIsGamePass.
 */
package com.belsalia.language.server.data;

import java.util.List;

public class RecordVoiceZipData {
    private boolean isGamePass;
    private String recordsZipPath;
    private List<RecordVoiceZipItem> mediaLevels;

    public void setIsGamePass(boolean isGamePass) {
        this.isGamePass = isGamePass;
    }

    public boolean getIsGamePass() {
        return isGamePass;
    }

    public void setRecordsZipPath(String recordsZipPath) {
        this.recordsZipPath = recordsZipPath;
    }

    public String getRecordsZipPath() {
        return recordsZipPath;
    }

    public void setMediaLevels(List<RecordVoiceZipItem> mediaLevels) {
        this.mediaLevels = mediaLevels;
    }

    public List<RecordVoiceZipItem> getMediaLevels() {
        return mediaLevels;
    }

}
