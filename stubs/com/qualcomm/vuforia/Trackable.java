package com.qualcomm.vuforia;

/**
 * Stand-in for the Vuforia AR engine: one target of a data set, with data the app attaches.
 */
public class Trackable {
    private final String mName;
    private Object mUserData;

    Trackable(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /** Keeps following the target once it is out of view; nothing to do without a camera. */
    public boolean startExtendedTracking() {
        return true;
    }

    public boolean setUserData(Object userData) {
        mUserData = userData;
        return true;
    }

    public Object getUserData() {
        return mUserData;
    }
}
