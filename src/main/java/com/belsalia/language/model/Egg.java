/*
 * Plain holder for one egg record: an id, a cipher string and an integer state, each with a getter
 * and setter. GetEggRes carries a list of them.
 */
package com.belsalia.language.model;

public class Egg {
    private int eggId;
    private String cipher;
    private int state;

    public int getEggId() {
        return eggId;
    }

    public void setEggId(int eggId) {
        this.eggId = eggId;
    }

    public String getCipher() {
        return cipher;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
