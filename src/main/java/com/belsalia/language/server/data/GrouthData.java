/*
 * Holds a grouth number, a message and a showType, all public fields; only grouth has accessors.
 */
package com.belsalia.language.server.data;

public class GrouthData {
    public int grouth;
    public String message;
    public int showType;

    public int getGrouth() {
        return grouth;
    }

    public void setGrouth(int grouth) {
        this.grouth = grouth;
    }

}
