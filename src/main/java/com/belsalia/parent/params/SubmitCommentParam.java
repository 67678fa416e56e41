/*
 * Holds the fields of a comment or reply request and turns them into a query string. A caller
 * fills the fields with the setters, calls URLEncoding once, then calls toString. The pairs from
 * toString come before the pairs that BaseParam.toString adds.
 */
package com.belsalia.parent.params;

import com.belsalia.parent.server.RPCClient;

/**
 * Posts a comment, or a reply to one when reply is true.
 */
public class SubmitCommentParam extends BaseParam {
    private String commentId;
    private int commentType;
    private String content;
    private boolean reply;
    private String replyId;

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    /**
     * Runs the inherited URLEncode first, then replaces content with its RPCClient.URLEncode form.
     * Of this class's fields, only content changes here, and a second call would encode the
     * already-encoded text again.
     */
    public void URLEncoding() {
        URLEncode();
        content = RPCClient.URLEncode(content);
    }

    @Override
    public String toString() {
        // Each field becomes "name=value&" in declaration order, so the base pairs join on
        // directly. An unset String appears as the text null, e.g.
        // "commentId=7&commentType=1&content=hi&reply=false&replyId=null&" followed by the base
        // pairs.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("commentId=" + commentId);
        stringBuffer.append("&");
        stringBuffer.append("commentType=" + commentType);
        stringBuffer.append("&");
        stringBuffer.append("content=" + content);
        stringBuffer.append("&");
        stringBuffer.append("reply=" + reply);
        stringBuffer.append("&");
        stringBuffer.append("replyId=" + replyId);
        stringBuffer.append("&");
        stringBuffer.append(super.toString());
        return stringBuffer.toString();
    }
}
