package com.qualcomm.vuforia;

/**
 * Stand-in for the Vuforia AR engine: a tracker, made by TrackerManager.
 */
public abstract class Tracker {

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }
}
