package com.belsalia.language.util;

import com.belsalia.parent.utils.ZipUtil;

import net.lingala.zip4j.exception.ZipException;

/**
 * File helpers of the game.
 */
public class FileUtils {

    /**
     * Unpacks zipFile into targetDir, keeping the folders inside; false if it cannot be read or
     * written.
     */
    public static boolean unzip(String zipFile, String targetDir) {
        try {
            return ZipUtil.unZipFileWithProgress(zipFile, targetDir, false);
        } catch (ZipException e) {
            e.printStackTrace();
            return false;
        }
    }
}
