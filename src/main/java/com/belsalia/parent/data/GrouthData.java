/*
 * Holds an int grouth, a message string and an int showType, each with a plain getter and setter;
 * the class gives neither int a range or meaning.
 */
package com.belsalia.parent.data;

public class GrouthData {
    private int grouth;

    private String message;
    /**
     * Starts at zero until setShowType is called; no value is rejected.
     */
    private int showType;

    public int getGrouth() {
        return grouth;
    }

    public void setGrouth(int grouth) {
        this.grouth = grouth;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getShowType() {
        return showType;
    }
}
