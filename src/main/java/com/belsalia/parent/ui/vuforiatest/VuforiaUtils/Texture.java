package com.belsalia.parent.ui.vuforiatest.VuforiaUtils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An image from the APK's assets as RGBA pixels, for use as a GL texture.
 */
public class Texture {
	public int mWidth;
	public int mHeight;
	public ByteBuffer mData;

	/** Returns null if the asset is missing or is not an image. */
	public static Texture loadTextureFromApk(String fileName, AssetManager assets) {
		Bitmap bitmap;
		try (InputStream in = assets.open(fileName, AssetManager.ACCESS_BUFFER)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.e("Texture", "Failed to load texture " + fileName, e);
			return null;
		}
		if (bitmap == null) {
			return null;
		}
		if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
		Texture texture = new Texture();
		texture.mWidth = bitmap.getWidth();
		texture.mHeight = bitmap.getHeight();
		texture.mData = ByteBuffer.allocateDirect(bitmap.getByteCount()).order(ByteOrder.nativeOrder());
		bitmap.copyPixelsToBuffer(texture.mData);
		texture.mData.rewind();
		return texture;
	}
}
