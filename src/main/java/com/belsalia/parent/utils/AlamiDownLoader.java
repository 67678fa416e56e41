/*
 * Downloads a zip on its own thread, then extracts it and reports each step to a listener through
 * the looper-bound handler. Control runs from run to download, then to afterDownload in a finally
 * block, then to unzipFile, and deleteZip runs only after success. Another thread can set the
 * shared mCancel flag through cancel(); it is checked before connecting, after every read and
 * again after extraction. With pathType true, setPath has to be called before start().
 */
package com.belsalia.parent.utils;

import android.content.Context;
import android.os.Handler;

import com.belsalia.parent.BelsaliaApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.lingala.zip4j.exception.ZipException;

/**
 * Downloads a zip on this thread, saves it under BELSALIA_ALAMI named by the MD5 of the URL, unzips
 * it and reports through the listener. Callbacks are posted to mHandler, which binds to the looper
 * of the thread that constructs the downloader. It must therefore be created on a thread with a
 * looper, normally the main thread.
 */
public class AlamiDownLoader extends Thread {

    /**
     * Every callback runs on the handler's thread and gets back mUrl; onSuccess also gets the
     * directory the zip was extracted to.
     */
    public interface OnDownlaoderListener {
        void onStart(String url);

        void onSuccess(String url, String resource);

        void onFailure(String url);

        void onProgress(String url, int progress);
    }

    public final static int TYPE_CHAPTER = 1;
    public final static int TYPE_RECORD = 2;

    private static final String LOG_TAG = AlamiDownLoader.class.getSimpleName();

    private Context mContext;

    private Handler mHandler = new Handler();
    private OnDownlaoderListener mListener;

    /**
     * Written by the caller's thread and read by the download thread, so volatile makes a cancel
     * visible inside the read loop.
     */
    private volatile boolean mCancel = false;

    /**
     * Set by unzipFile on the worker thread and read later by the posted onSuccess runnable.
     */
    private String mTargetDir;
    private String mUrl;
    private long mTime;

    private String path;
    /**
     * When true, the zip is extracted to path, which has to be given through setPath first.
     * Otherwise it goes to alami-find under BELSALIA_ALAMI.
     */
    private boolean pathType;


    public AlamiDownLoader(Context context, String url, OnDownlaoderListener listener) {
        mContext = context;
        mUrl = url;
        mListener = listener;
    }

    public AlamiDownLoader(Context context, String url, OnDownlaoderListener listener, boolean pathType) {
        mContext = context;
        mUrl = url;
        mListener = listener;
        this.pathType = pathType;
    }

    /**
     * A cancel only has an effect if the flag is seen before onSuccess is posted; after that the
     * success stands.
     */
    public void cancel() {
        mCancel = true;
    }

    @Override
    public void run() {
        download();
    }


    private void download() {
        // A null or empty URL gets onFailure with no onStart before it.
        if (mUrl == null || mUrl.length() == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onFailure(mUrl);
                    }
                }
            });
        } else {
            // onStart is posted before the cancel check, so a downloader cancelled before it runs
            // still reports onStart and then onFailure.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onStart(mUrl);
                    }
                }
            });
            if (mCancel) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onFailure(mUrl);
                        }
                    }
                });
            } else {
                // The file name is the MD5 of the URL bytes, so the same URL always maps to the
                // same zip path, and that file is overwritten on each download.
                String md5 = MD5Utils.getMD5(mUrl.getBytes());
                String savePath = BelsaliaApplication.BELSALIA_ALAMI + "/" + md5;
                File saveFile = new File(savePath);
                InputStream is = null;
                FileOutputStream os = null;
                try {
                    URL url = new URL(mUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    conn.connect();
                    // getContentLength gives -1 when the server sends no length, and then progress
                    // stays 0 for the whole download.
                    final int contentLength = conn.getContentLength();
                    is = conn.getInputStream();
                    os = new FileOutputStream(saveFile);
                    int totalLength = contentLength;
                    final byte[] buffer = new byte[1024];
                    int tmp;
                    long readLength = 0;
                    int downloadProgress = 0;
                    while ((tmp = is.read(buffer)) != -1) {
                        // The check comes after a read but before the write, so the chunk just
                        // read is dropped.
                        if (mCancel) {
                            // A cancelled partial file is removed before leaving the loop;
                            // afterDownload reports the cancel.
                            saveFile.delete();
                            break;
                        }
                        readLength += tmp;
                        // readLength is a long, so readLength * 100 cannot overflow; for example,
                        // 1024 bytes read of 2048 gives 50. A post goes out only when the
                        // percentage changes, so there are at most about 100 progress callbacks.
                        final int progress = totalLength > 0 ? (int) ((readLength * 100) / totalLength) : 0;
                        if (progress != downloadProgress) {
                            downloadProgress = progress;
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null) {
                                        mListener.onProgress(mUrl, progress);
                                    }
                                }
                            });
                        }
                        os.write(buffer, 0, tmp);
                    }
                } catch (Exception e) {
                    // No failure is posted here; afterDownload still runs from finally and decides
                    // what the listener hears.
                    saveFile.delete();
                    LogUtils.e(LOG_TAG, e.getMessage());
                } catch (Error e) {
                    // Errors such as OutOfMemoryError are handled the same way as exceptions.
                    saveFile.delete();
                    LogUtils.e(LOG_TAG, e.getMessage());
                } finally {
                    try {
                        if (os != null) {
                            os.flush();
                            os.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        LogUtils.e(LOG_TAG, e.getMessage());
                    }
                    // Runs on every path once savePath exists, including failure and cancel, so
                    // afterDownload must cope with a missing or partial file.
                    afterDownload(savePath);
                }
            }
        }
    }

    /**
     * Three outcomes: a cancel gives onFailure, a failed extraction gives onFailure, and otherwise
     * onSuccess is posted and the zip deleted. On the failure paths the file at filePath is left
     * as it is.
     */
    private void afterDownload(String filePath) {
        // A cancel seen inside the read loop is reported here, once.
        if (mCancel) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onFailure(mUrl);
                    }
                }
            });
        } else {
            if (!unzipFile(filePath)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onFailure(mUrl);
                        }
                    }
                });
            } else {
                // A second check catches a cancel that arrived while the zip was being extracted.
                if (mCancel) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onFailure(mUrl);
                            }
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onSuccess(mUrl, mTargetDir);
                            }
                        }
                    });
                    // The delete runs on this thread straight after the post, so it can finish
                    // before the listener's onSuccess runs.
                    deleteZip(filePath);
                }
            }
        }
    }

    private boolean unzipFile(String zipName) {
        boolean isSuccess = true;
        // With pathType true, path must already be set through setPath; the worker thread reads it
        // here.
        if (pathType) {
            mTargetDir = path;
        } else {
            mTargetDir = BelsaliaApplication.BELSALIA_ALAMI + "/alami-find/";
        }
        File target = new File(mTargetDir);
        if (target.exists() == false) {
            target.mkdirs();
        }
        try {
            // A ZipException counts as failure; otherwise the result is whatever ZipUtil returns.
            isSuccess = ZipUtil.unZipFileWithProgress(zipName, mTargetDir,
                    true);
        } catch (ZipException e) {
            isSuccess = false;
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * The result of delete is ignored, so a zip that cannot be removed stays without any report.
     */
    private void deleteZip(String zipPath) {
        if (zipPath != null && zipPath.length() != 0) {
            File target = new File(zipPath);
            target.delete();
        }
    }

    /**
     * Not volatile; calling it before start() makes the value visible to the worker, because
     * Thread.start orders earlier writes before the new thread runs.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

}
