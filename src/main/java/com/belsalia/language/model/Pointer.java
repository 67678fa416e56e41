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
}
