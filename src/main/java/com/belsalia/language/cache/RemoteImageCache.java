/*
 * Loads bitmaps by id for list rows. getImage answers from an LruCache of recent bitmaps;
 * otherwise it files the request under its id in mLoading, so only the first request for an id
 * starts a load on the fixed thread pool. The worker reads the disk file or fetches the URL, puts
 * the result in memory, takes the waiting list out of mLoading and posts one main-thread task that
 * tells each waiting request's listener. Every access to mLoading is synchronized on the map
 * itself.
 */
package com.belsalia.language.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Images fetched from URLs, kept by id in memory (the last memoryCount ones) and, if diskCache is
 * set, as files named by id in cacheDir. getImage answers from memory at once; otherwise one of
 * threadCount background threads reads the file or fetches the URL and tells the request's
 * listener on the main thread.
 */
public class RemoteImageCache {

    /**
     * Bound to the main looper, so listener calls run on the UI thread whichever worker did the
     * load.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor;
    private final LruCache<String, Bitmap> mMemoryCache;
    private final String mCacheDir;
    private final boolean mDiskCache;
    /** Requests waiting for an image that is being loaded, by id. */
    private final Map<String, List<ImageInfo>> mLoading = new HashMap<String, List<ImageInfo>>();

    public RemoteImageCache(Context context, int threadCount, String cacheDir, int memoryCount, boolean diskCache) {
        mExecutor = Executors.newFixedThreadPool(threadCount);
        // LruCache counts entries by default, so memoryCount 20 keeps the 20 most recently used
        // bitmaps whatever their byte size.
        mMemoryCache = new LruCache<String, Bitmap>(memoryCount);
        mCacheDir = cacheDir;
        mDiskCache = diskCache && cacheDir != null;
        if (mDiskCache) {
            new File(cacheDir).mkdirs();
        }
    }

    /**
     * The image if it is in memory, else null and the listener of imageInfo gets it once loaded.
     */
    public Bitmap getImage(final ImageInfo imageInfo) {
        final String id = imageInfo.getId();
        Bitmap bitmap = mMemoryCache.get(id);
        if (bitmap != null) {
            return bitmap;
        }
        synchronized (mLoading) {
            List<ImageInfo> waiting = mLoading.get(id);
            // Another request for this id is already loading: this one joins its list and gets the
            // bitmap through its listener, with no second download.
            if (waiting != null) {
                waiting.add(imageInfo);
                return null;
            }
            waiting = new ArrayList<ImageInfo>();
            waiting.add(imageInfo);
            mLoading.put(id, waiting);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = load(imageInfo);
                if (loaded != null) {
                    // The bitmap goes into memory before the id leaves mLoading, so a getImage
                    // arriving in between either joins the list or hits memory and never starts a
                    // second load.
                    mMemoryCache.put(id, loaded);
                }
                final List<ImageInfo> waiting;
                synchronized (mLoading) {
                    waiting = mLoading.remove(id);
                }
                // On failure the waiting requests are dropped without a call; since the id is no
                // longer in mLoading, the next getImage for it tries again.
                if (loaded == null) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ImageInfo info : waiting) {
                            if (info.getListener() != null) {
                                info.getListener().onSuccess(info, loaded);
                            }
                        }
                    }
                });
            }
        });
        return null;
    }

    private Bitmap load(ImageInfo imageInfo) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves width and height, so an 800x600 image decodes to 400x300.
        options.inSampleSize = imageInfo.isSample() ? 2 : 1;
        File file = mDiskCache ? new File(mCacheDir, imageInfo.getId()) : null;
        if (file != null && file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                return bitmap;
            }
        }
        InputStream in = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(imageInfo.getImageUrl()).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            // The decoded, possibly halved bitmap is written to the id's file in the request's
            // format and quality, so later loads of this id read the file instead of the network.
            if (bitmap != null && file != null) {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(imageInfo.getFormat(), imageInfo.getQuality(), out);
                out.close();
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
