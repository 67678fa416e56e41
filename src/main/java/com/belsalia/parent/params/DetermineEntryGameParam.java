package com.belsalia.parent.params;

/**
 * Tells the server which game the user entered from the companion panel.
 */
public class DetermineEntryGameParam extends BaseParam {
    private String gameType;

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("gameType=" + gameType);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
