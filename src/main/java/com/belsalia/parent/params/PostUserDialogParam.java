/*
 * Request parameter for a dialog event: an int dialog id and an enter flag, written by toString as
 * dialogId=<n>&isEnter=<flag>& followed by the BaseParam text.
 */
package com.belsalia.parent.params;

public class PostUserDialogParam extends BaseParam {
    private int dialogId; //欢迎词记录标识，可以是欢迎词id或其它
    private boolean isEnter;//0为，开始进入时，欢迎词为结束， 1为进入时，欢迎词开始时.

    public int getDialogId() {
        return dialogId;
    }

    public void setDialogId(int dialogId) {
        this.dialogId = dialogId;
    }

    public boolean isEnter() {
        return isEnter;
    }

    public void setIsEnter(boolean enter) {
        this.isEnter = enter;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("dialogId=" + dialogId);
        stringBuffer.append("&");
        // The boolean is written as the word true or false rather than a digit, e.g.
        // dialogId=5&isEnter=true&.
        stringBuffer.append("isEnter=" + isEnter);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
