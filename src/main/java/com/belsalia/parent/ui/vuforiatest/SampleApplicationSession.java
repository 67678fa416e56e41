package com.belsalia.parent.ui.vuforiatest;

import android.app.Activity;

import com.qualcomm.vuforia.CameraDevice;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Vuforia;

/**
 * Runs the AR engine for one screen: initAR sets up the engine and the screen's trackers and data
 * off the UI thread, then startAR, pauseAR/resumeAR and stopAR drive the camera and trackers.
 * Each engine frame is passed on to the screen.
 */
public class SampleApplicationSession implements Vuforia.UpdateCallback {
	private final SampleApplicationControl mSessionControl;
	private int mCamera;
	private boolean mStarted;
	private boolean mCameraRunning;

	public SampleApplicationSession(SampleApplicationControl sessionControl) {
		mSessionControl = sessionControl;
	}

	/**
	 * Starts the engine and loads the trackers' data in the background; the result comes to
	 * onInitARDone on the UI thread. The screen sets its own orientation, so screenOrientation is
	 * not applied here.
	 */
	public void initAR(final Activity activity, int screenOrientation) {
		new Thread() {
			@Override
			public void run() {
				SampleApplicationException error = null;
				if (!Vuforia.init()) {
					error = new SampleApplicationException("Failed to initialize the AR engine");
				} else if (!mSessionControl.doInitTrackers()) {
					error = new SampleApplicationException("Failed to initialize the trackers");
				} else if (!mSessionControl.doLoadTrackersData()) {
					error = new SampleApplicationException("Failed to load the trackers' data");
				} else {
					Vuforia.registerCallback(SampleApplicationSession.this);
				}
				final SampleApplicationException result = error;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mSessionControl.onInitARDone(result);
					}
				});
			}
		}.start();
	}

	public void startAR(int camera) throws SampleApplicationException {
		mCamera = camera;
		startCamera();
		mStarted = true;
	}

	public void stopAR() throws SampleApplicationException {
		stopCamera();
		mStarted = false;
		boolean unloaded = mSessionControl.doUnloadTrackersData();
		boolean deinited = mSessionControl.doDeinitTrackers();
		Vuforia.deinit();
		if (!unloaded) {
			throw new SampleApplicationException("Failed to unload the trackers' data");
		}
		if (!deinited) {
			throw new SampleApplicationException("Failed to deinitialize the trackers");
		}
	}

	public void resumeAR() throws SampleApplicationException {
		if (mStarted) {
			startCamera();
		}
	}

	public void pauseAR() throws SampleApplicationException {
		if (mStarted) {
			stopCamera();
		}
	}

	/** The engine shows no camera image, so there is no projection to fit to the new screen. */
	public void onConfigurationChanged() {
	}

	@Override
	public void onUpdate(State state) {
		mSessionControl.onQCARUpdate(state);
	}

	private void startCamera() throws SampleApplicationException {
		if (mCameraRunning) {
			return;
		}
		CameraDevice camera = CameraDevice.getInstance();
		if (!camera.init(mCamera)) {
			throw new SampleApplicationException("Unable to start the camera");
		}
		if (!camera.start()) {
			camera.deinit();
			throw new SampleApplicationException("Unable to start the camera");
		}
		mSessionControl.doStartTrackers();
		mCameraRunning = true;
	}

	private void stopCamera() {
		if (!mCameraRunning) {
			return;
		}
		mSessionControl.doStopTrackers();
		CameraDevice.getInstance().stop();
		CameraDevice.getInstance().deinit();
		mCameraRunning = false;
	}
}
