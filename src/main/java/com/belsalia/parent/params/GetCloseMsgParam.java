/*
 * Builds the close message query from type, gameRecordId and gameKey, in that order, ahead of
 * BaseParam's fields.
 */
package com.belsalia.parent.params;

/**
 * Request for the growth message shown when a game closes.
 */
public class GetCloseMsgParam extends BaseParam {
    private String type;
    private String gameRecordId;
    private String gameKey;

    public void setType(String type) {
        this.type = type;
    }

    public void setGameRecordId(String gameRecordId) {
        this.gameRecordId = gameRecordId;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    @Override
    public String toString() {
        // None of the three strings is encoded or checked for null, so each unset one appears as
        // its name followed by =null.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("type=" + type);
        stringBuffer.append("&");
        stringBuffer.append("gameRecordId=" + gameRecordId);
        stringBuffer.append("&");
        stringBuffer.append("gameKey=" + gameKey);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
