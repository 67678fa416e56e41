package com.belsalia.parent.modle;

/**
 * The message above the art events: its text and, when msgType is 1, the award whose address is
 * still to be given; any other msgType leads to the user's works.
 */
public class ArtTopMessage {
    private boolean hasMsg;
    private String msgText;
    private int msgType;
    private Award award;

    public boolean isHasMsg() {
        return hasMsg;
    }

    public String getMsgText() {
        return msgText;
    }

    public int getMsgType() {
        return msgType;
    }

    public Award getAward() {
        return award;
    }

    /**
     * The activity the award belongs to.
     */
    public static class Award {
        private String actId;
        private String title;

        public String getActId() {
            return actId;
        }

        public String getTitle() {
            return title;
        }
    }
}
