package com.pgyersdk.update;

import android.content.Context;

/**
 * Stand-in for the Pgyer SDK: there is no release service to ask, so an update check always
 * reports that no update is available.
 */
public final class PgyUpdateManager {

    private PgyUpdateManager() {
    }

    public static void register(Context context, UpdateManagerListener listener) {
        listener.onNoUpdateAvailable();
    }
}
