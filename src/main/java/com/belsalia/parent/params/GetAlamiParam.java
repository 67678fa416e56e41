/*
 * Request parameter with a flag choosing a plain story request or a dialog request, a game key and
 * an int version. toString writes isCommon, gameKey and version in that order as key=value& pairs,
 * then appends the BaseParam toString, e.g. isCommon=true&gameKey=g1&version=2& followed by the
 * inherited text.
 */
package com.belsalia.parent.params;

public class GetAlamiParam extends BaseParam {
    private boolean isCommon; //是否为普通故事请求，否则为对话请求
    private String gameKey;   //标识是哪个游戏的
    /**
     * version defaults to 0, which toString writes as version=0 when it was never set.
     */
    private int version;

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("isCommon=" + isCommon);
        stringBuffer.append("&");
        stringBuffer.append("gameKey="+ gameKey);
        stringBuffer.append("&");
        stringBuffer.append("version="+ version);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }

    public boolean isCommon() {
        return isCommon;
    }

    public void setIsCommon(boolean common) {
        this.isCommon = common;
    }

    public String getGameKey() {
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
