package com.belsalia.language.model;

/**
 * A touch point on the unlock scanner, in view pixels.
 */
public class Pointer {
    private float x;
    private float y;

    public Pointer(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
