package com.belsalia.parent.ui.vuforiatest;

import com.qualcomm.vuforia.State;

/**
 * What an AR screen does for SampleApplicationSession: set up, load, start, stop and drop its
 * trackers, and hear when AR is ready and of each frame.
 */
public interface SampleApplicationControl {

	boolean doInitTrackers();

	boolean doLoadTrackersData();

	boolean doStartTrackers();

	boolean doStopTrackers();

	boolean doUnloadTrackersData();

	boolean doDeinitTrackers();

	/** Called on the UI thread when initAR has finished; e is null on success. */
	void onInitARDone(SampleApplicationException e);

	/** Called for every frame the engine produces. */
	void onQCARUpdate(State state);
}
