/*
 * Wraps Universal Image Loader so callers can show an image path in an ImageView in one call. Each
 * loadBitmap variant builds DisplayImageOptions with memory and disk caching and hands the view to
 * the shared ImageLoader singleton.
 */
package com.belsalia.parent.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ImageLoaderUtil {

	public static void loadBitmap(String path, ImageView imgview,int default_img) {
		// The same placeholder resource is shown while loading, for an empty URI and after a
		// failure.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageForEmptyUri(default_img)
				.showImageOnFail(default_img)
				.showImageOnLoading(default_img).build();

		ImageLoader.getInstance()
				.displayImage(path, new ImageViewAware(imgview), options);
	}

	public static void loadBitmap(String path,ImageView imgview) {

		// No placeholders are set, so the view keeps whatever it showed until the image arrives.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).cacheInMemory(true)
				.build();

		ImageLoader.getInstance()
				.displayImage(path, new ImageViewAware(imgview), options);
	}

	public static void loadBitmapScale(String path,ImageView imgview) {

		// EXACTLY_STRETCHED decodes the image scaled to exactly fit the target view size.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();

		ImageLoader.getInstance()
				.displayImage(path, new ImageViewAware(imgview), options);
	}

	public static Bitmap getBitmap(String path) {
		Bitmap[] bitmap = new Bitmap[1];
		
		ImageSize targetSize = new ImageSize(100,
				100);
		
		return bitmap[0];
		
	}

}
