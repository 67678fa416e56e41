/*
 * Builds the game unlock query as gameType=<value>& followed by BaseParam's user fields and the
 * closing appkey; gameType is written exactly as stored.
 */
package com.belsalia.parent.params;

/**
 * Unlocks one game, named by its game type.
 */
public class ActiveGameParam extends BaseParam {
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
