package com.qualcomm.vuforia;

/**
 * Stand-in for the Vuforia AR engine, with no camera and no image recognition behind it: it
 * starts, keeps trackers and data sets, and reports every frame with no target found.
 */
public final class Vuforia {

    /** Told of each frame the engine produces. */
    public interface UpdateCallback {
        void onUpdate(State state);
    }

    private static UpdateCallback sCallback;

    private Vuforia() {
    }

    /** Always succeeds: the stand-in needs no licence, camera or native library. */
    public static boolean init() {
        return true;
    }

    /** Drops the trackers and stops the camera. */
    public static void deinit() {
        sCallback = null;
        TrackerManager.getInstance().deinitTracker(ObjectTracker.getClassType());
        CameraDevice.getInstance().stop();
        CameraDevice.getInstance().deinit();
    }

    public static void registerCallback(UpdateCallback callback) {
        sCallback = callback;
    }

    /** Whether the GL surface needs an alpha channel; the stand-in draws no camera image. */
    public static boolean requiresAlpha() {
        return false;
    }

    static void update(State state) {
        UpdateCallback callback = sCallback;
        if (callback != null) {
            callback.onUpdate(state);
        }
    }
}
