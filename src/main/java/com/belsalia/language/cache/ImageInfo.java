package com.belsalia.language.cache;

import android.graphics.Bitmap;

/**
 * One image request to RemoteImageCache: cache id, URL, how to store it on disk (format,
 * quality), whether to decode it at half size (sample), the list row it is for and who to tell.
 */
public class ImageInfo {
    private String id;
    private String imageUrl;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private int quality = 100;
    private boolean sample;
    private int position;
    private ImageCacheListener listener;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap.CompressFormat getFormat() {
        return format;
    }

    public void setFormat(Bitmap.CompressFormat format) {
        this.format = format;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public boolean isSample() {
        return sample;
    }

    public void setSample(boolean sample) {
        this.sample = sample;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ImageCacheListener getListener() {
        return listener;
    }

    public void setListener(ImageCacheListener listener) {
        this.listener = listener;
    }
}
