/*
 * Compound view inflated from a layout that holds a ProgressBar, an indicator ImageView and a tips
 * TextView. setProgress chooses one of three looks by the sign of secondProgress: positive draws
 * red with the gain between primary and secondary progress, negative draws green with the loss,
 * zero sets both equal. In the two non-zero cases the indicator is repositioned by a right margin
 * derived from the progress. startAnimation plays a scale animation on the bar alone.
 */
package com.belsalia.parent.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsalia.parent.R;
import com.belsalia.parent.utils.Util;

public class AnimateProgressBar extends RelativeLayout {

	/**
	 * Same values that setProgress stores in isImprove for positive, negative and zero
	 * secondProgress.
	 */
	public static final int NOT_CHANGE = 0;
	public static final int FORWARD = 1;
	public static final int BACK = -1;

	private DisplayMetrics dm;
	private int mRightMargin;
	private ProgressBar mProgressBar;
	private ImageView mIndicator;
	private TextView mTips;
	private int isImprove;
	/**
	 * 5 dp converted to pixels with the display metrics; at density 2.0 this is 10 px.
	 */
	private float mBorderWidth;

	public AnimateProgressBar(Context context) {
		super(context);
		init(null);
	}

	public AnimateProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(null);
	}

	public AnimateProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(null);
	}

	private void init(AttributeSet attrs) {
    	dm  = new DisplayMetrics();   
    	WindowManager wm =  (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    	wm.getDefaultDisplay().getMetrics(dm);
		mBorderWidth = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, dm);
		// Inflating with this as root attaches the layout's children to this view, so the
		// findViewById calls below find them.
		LayoutInflater.from(getContext()).inflate(R.layout.view_progressbar,
				this);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mIndicator = (ImageView) findViewById(R.id.indicator);
		mTips = (TextView) findViewById(R.id.tips);

	}

	public void setProgress(int progress, int secondProgress, String tips) {
		// Gain case: progress 70 and secondProgress 20 give primary 50 and secondary 70. The
		// margin uses secondary: (int)(5 + 30 * 2.64) = 84 dp, converted by Util.dp2px.
		if (secondProgress > 0) {
			isImprove = 1;
			mProgressBar.setProgress(progress - secondProgress);
			mProgressBar.setSecondaryProgress(progress);
			mProgressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.lay_progress_bg_red));
			mProgressBar.setBackgroundResource(R.drawable.dis2_abilitybg_pro);
			mIndicator.setImageResource(R.drawable.dis2_lv4);
			mTips.setText(tips);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIndicator
					.getLayoutParams();
			int rightMargin = Util.dp2px(
					getContext(),
					(int) (5 + (100 - mProgressBar.getSecondaryProgress())
							* (2.64)));
			layoutParams.setMargins(0, 0, rightMargin, 0);
			mIndicator.setLayoutParams(layoutParams);
		} else if (secondProgress < 0) {
			mProgressBar.setProgress(progress);
			mProgressBar.setSecondaryProgress(progress - secondProgress);
			mProgressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.lay_progress_bg_green));
			mProgressBar.setBackgroundResource(R.drawable.dis2_abilitybg_lag);
			isImprove = -1;
			mIndicator.setImageResource(R.drawable.dis2_sad);
			mTips.setText(tips);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIndicator
					.getLayoutParams();
			int rightMargin = Util
					.dp2px(getContext(),(int) (5 + (100 - mProgressBar.getProgress()) * (2.64)));
			layoutParams.setMargins(0, 0, rightMargin, 0);
			mIndicator.setLayoutParams(layoutParams);
		} else {
			// Zero change leaves the indicator's image and margin as set by any earlier call.
			mProgressBar.setProgress(progress);
			mProgressBar.setSecondaryProgress(progress);
			isImprove = 0;
			mProgressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.lay_progress_bg_red));
			mProgressBar.setBackgroundResource(R.drawable.dis2_abilitybg_pro);
			mTips.setText(tips);
		}
		setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		mTips.setVisibility(View.VISIBLE);
		// At zero progress the indicator is not made visible here; it keeps whatever visibility it
		// already had.
		if (progress != 0) {
			mIndicator.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads scale_energy_progress and starts it on the progress bar only. The tips and indicator
	 * are not animated.
	 */
	public void startAnimation(final int progress, final int secondProgress) {
		Animation animation = AnimationUtils.loadAnimation(getContext(),
				R.anim.scale_energy_progress);
		mProgressBar.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (((progress != 0) && (secondProgress < 0))
						|| (progress == 0) || (secondProgress < 0)) {
				} else {
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

}
