package com.qualcomm.vuforia;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Vuforia AR engine: makes and keeps one tracker of each type.
 */
public final class TrackerManager {
    private static final TrackerManager INSTANCE = new TrackerManager();

    private final Map<Integer, Tracker> mTrackers = new HashMap<Integer, Tracker>();

    private TrackerManager() {
    }

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    /** Makes the tracker; null if the type is unknown or its tracker already exists. */
    public synchronized Tracker initTracker(int type) {
        if (type != ObjectTracker.getClassType() || mTrackers.containsKey(type)) {
            return null;
        }
        Tracker tracker = new ObjectTracker();
        mTrackers.put(type, tracker);
        return tracker;
    }

    public synchronized Tracker getTracker(int type) {
        return mTrackers.get(type);
    }

    public synchronized boolean deinitTracker(int type) {
        return mTrackers.remove(type) != null;
    }
}
