package com.belsalia.language.util;

import com.belsalia.parent.BelsaliaApplication;

import java.io.File;

/**
 * Storage checks of the game.
 */
public class StorageUtils {

    /**
     * Free space in MB on the storage that holds the recordings (BELSALIA_RECORD).
     */
    public static long getSpareExternalStorage() {
        return new File(BelsaliaApplication.BELSALIA_RECORD).getUsableSpace() / (1024 * 1024);
    }
}
