package com.belsalia.language.cache;

import android.graphics.Bitmap;

/**
 * Told on the main thread when RemoteImageCache has fetched an image it did not yet hold.
 */
public interface ImageCacheListener {
    void onSuccess(ImageInfo imageInfo, Bitmap bitmap);
}
