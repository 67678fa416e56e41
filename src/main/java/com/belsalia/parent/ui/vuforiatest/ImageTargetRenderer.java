package com.belsalia.parent.ui.vuforiatest;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.belsalia.parent.ui.AlamiGameWebActivity;
import com.belsalia.parent.ui.vuforiatest.VuforiaUtils.Texture;
import com.belsalia.parent.ui.vuforiatest.VuforiaUtils.data;
import com.qualcomm.vuforia.Renderer;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Vuforia;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A plain stand-in for the AR renderer, which can't be had: it clears the screen and reports to
 * AlamiGameWebActivity's handler: 2 on the first frame (AR is ready to show), 1 when a frame finds
 * the target while no result is pending (isOk false). The textures and model are kept for the
 * target; it draws neither a camera image nor the model.
 */
public class ImageTargetRenderer implements GLSurfaceView.Renderer {
	private final AlamiGameWebActivity mActivity;
	private Vector<Texture> mTextures;
	private data mData3d;
	private boolean mReadySent;

	/** Frames are drawn only while this is true. */
	public boolean mIsActive = false;

	public ImageTargetRenderer(AlamiGameWebActivity activity, SampleApplicationSession session, data data3d) {
		mActivity = activity;
		mData3d = data3d;
	}

	public void setTextures(Vector<Texture> textures) {
		mTextures = textures;
	}

	public void setData3d(data data3d) {
		mData3d = data3d;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, Vuforia.requiresAlpha() ? 0.0f : 1.0f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (!mIsActive) {
			return;
		}
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		State state = Renderer.getInstance().begin();
		if (!mReadySent) {
			mReadySent = true;
			mActivity.handler.sendEmptyMessage(2);
		}
		if (state.getNumTrackableResults() > 0 && !mActivity.isOk) {
			mActivity.isOk = true;
			mActivity.handler.sendEmptyMessage(1);
		}
		Renderer.getInstance().end();
	}
}
