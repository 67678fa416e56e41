package com.belsalia.parent.ui.vuforiatest.VuforiaUtils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

/**
 * The GL surface of the AR view; init must be called before setRenderer.
 */
public class SampleApplicationGLView extends GLSurfaceView {

	public SampleApplicationGLView(Context context) {
		super(context);
	}

	/** Sets up an OpenGL ES 2 surface with the given depth and stencil bits, with alpha if translucent. */
	public void init(boolean translucent, int depth, int stencil) {
		if (translucent) {
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		setEGLContextClientVersion(2);
		setEGLConfigChooser(8, 8, 8, translucent ? 8 : 0, depth, stencil);
	}
}
