package com.qualcomm.vuforia;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Vuforia AR engine: the tracker of image targets. It keeps the data sets made
 * with it and which one is active.
 */
public class ObjectTracker extends Tracker {
    private static final int CLASS_TYPE = 1;

    private final List<DataSet> mDataSets = new ArrayList<DataSet>();
    private DataSet mActiveDataSet;

    ObjectTracker() {
    }

    public static int getClassType() {
        return CLASS_TYPE;
    }

    public synchronized DataSet createDataSet() {
        DataSet dataSet = new DataSet();
        mDataSets.add(dataSet);
        return dataSet;
    }

    /** Fails for a data set that is still active. */
    public synchronized boolean destroyDataSet(DataSet dataSet) {
        return dataSet != mActiveDataSet && mDataSets.remove(dataSet);
    }

    /** Makes dataSet the active one; fails if another is active. */
    public synchronized boolean activateDataSet(DataSet dataSet) {
        if (!mDataSets.contains(dataSet) || (mActiveDataSet != null && mActiveDataSet != dataSet)) {
            return false;
        }
        mActiveDataSet = dataSet;
        dataSet.setActive(true);
        return true;
    }

    public synchronized boolean deactivateDataSet(DataSet dataSet) {
        if (dataSet != mActiveDataSet) {
            return false;
        }
        mActiveDataSet = null;
        dataSet.setActive(false);
        return true;
    }

    public synchronized DataSet getActiveDataSet() {
        return mActiveDataSet;
    }
}
