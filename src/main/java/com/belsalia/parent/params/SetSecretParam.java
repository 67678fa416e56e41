/*
 * Builds the openness query as commentId then openness, followed by BaseParam's fields.
 */
package com.belsalia.parent.params;

/**
 * Sets the openness of a comment.
 */
public class SetSecretParam extends BaseParam {
    private String commentId;
    private int openness;

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setOpenness(int openness) {
        this.openness = openness;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("commentId=" + commentId);
        stringBuffer.append("&");
        // openness is an int passed through unchecked; with no setOpenness call it goes out as
        // openness=0, and an unset commentId as null.
        stringBuffer.append("openness=" + openness);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
