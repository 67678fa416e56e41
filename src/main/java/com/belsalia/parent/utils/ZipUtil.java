package com.belsalia.parent.utils;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

/**
 * Unzips the downloaded game packages with zip4j.
 */
public class ZipUtil {

    /**
     * Extracts zipPath into destDir. With runInThread zip4j extracts in its own thread and this
     * method follows its progress monitor until it is done; without it a failure throws. Returns
     * whether it succeeded.
     */
    public static boolean unZipFileWithProgress(String zipPath, String destDir, boolean runInThread)
            throws ZipException {
        ZipFile zipFile = new ZipFile(zipPath);
        if (!zipFile.isValidZipFile()) {
            throw new ZipException("not a zip file: " + zipPath);
        }
        zipFile.setRunInThread(runInThread);
        zipFile.extractAll(destDir);
        ProgressMonitor monitor = zipFile.getProgressMonitor();
        while (runInThread && monitor.getState() == ProgressMonitor.STATE_BUSY) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new ZipException(e);
            }
        }
        return !runInThread || monitor.getResult() == ProgressMonitor.RESULT_SUCCESS;
    }
}
