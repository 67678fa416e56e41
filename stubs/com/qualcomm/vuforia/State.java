package com.qualcomm.vuforia;

/**
 * Stand-in for the Vuforia AR engine: what one frame shows. Without a camera nothing is seen.
 */
public class State {

    State() {
    }

    /** How many targets this frame found. */
    public int getNumTrackableResults() {
        return 0;
    }
}
