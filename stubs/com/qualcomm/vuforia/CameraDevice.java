package com.qualcomm.vuforia;

/**
 * Stand-in for the Vuforia AR engine: the camera. There is none, and every call succeeds.
 */
public final class CameraDevice {
    private static final CameraDevice INSTANCE = new CameraDevice();

    /** Focus modes for setFocusMode. */
    public static final class FOCUS_MODE {
        public static final int FOCUS_MODE_CONTINUOUSAUTO = 1;

        private FOCUS_MODE() {
        }
    }

    private CameraDevice() {
    }

    public static CameraDevice getInstance() {
        return INSTANCE;
    }

    public boolean init(int camera) {
        return true;
    }

    public boolean deinit() {
        return true;
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }

    public boolean setFocusMode(int focusMode) {
        return true;
    }
}
