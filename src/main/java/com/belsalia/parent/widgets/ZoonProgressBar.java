/*
 * A composite layout that inflates an energy image, a progress bar, a dot, a comment count and a
 * lock icon, and computes where an indicator should sit beside the bar. setEnergyDrawable sizes
 * the image for a level and sets mTopMargin. setProgress records the direction of change in
 * isImprove and reports the indicator position through OnProgressChangedListener. startAnimation
 * chains two animations and passes the same position to OnEnergyAnimationEndListener. The X
 * coordinate reads the bar's current width, which Android reports as 0 until layout, and it uses
 * the image layout params that setEnergyDrawable sets, so that call should come first.
 */
package com.belsalia.parent.widgets;

import android.content.Context;
import android.content.res.TypedArray;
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

public class ZoonProgressBar extends RelativeLayout {

	public static final int ENERGY_LEVEL_0 = 0;
	public static final int ENERGY_LEVEL_1 = 1;
	public static final int ENERGY_LEVEL_2 = 2;
	public static final int ENERGY_LEVEL_3 = 3;
	public static final int ENERGY_LEVEL_4 = 4;

	public static final int NOT_CHANGE = 0;
	public static final int FORWARD = 1;
	public static final int BACK = -1;

	public static final int LOCKED = 2;
	public static final int UNLOCK = 1;

	/**
	 * Extra width in dp that is subtracted from the image width when the bar's left margin is
	 * placed, so the bar starts that far inside the image's right edge.
	 */
	public static final int PROGRESS_BORDER = 7;

    private static final int TYPE_BEFOR = 1;
    private static final int TYPE_AFTER = 2;

    public static final int HINT_HEIGHT = 42;

	private ImageView mImageEnergy;
	private View mLayoutEnergy;
	private ImageView mEnergyLock;
	private ImageView mDot;
	private ProgressBar mProgressBar;
	private ImageView mIndicator;
	private DisplayMetrics dm;
	/**
	 * Set to 5dp in pixels in init. Twice this value is taken off the bar's width before the
	 * progress fraction is applied in getIndicatorXLocation.
	 */
	private float mBorderWidth = 0.0f;
	private TextView mTextComment;
	/**
	 * Holds FORWARD, BACK or NOT_CHANGE, as chosen by setProgress; getIndicatorXLocation uses it
	 * to pick which progress value it measures.
	 */
	private int isImprove = 0;
	/**
	 * Vertical offset computed by setEnergyDrawable and passed unchanged to both listeners; level
	 * 0 leaves the previous value, which is 0 if no other level was set.
	 */
	private int mTopMargin;
	private OnEnergyAnimationEndListener mOnEnergyAnimationEndListener;
	/**
	 * Read from the first styleable attribute, and passed unchanged to both listeners so a
	 * receiver can tell instances apart.
	 */
	private int index;
	private OnProgressChangedListener mOnProgressChangeListener;
	private int mLeftMargin;

	public ZoonProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public ZoonProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public ZoonProgressBar(Context context) {
		super(context);
		init(null);
	}

	private void init(AttributeSet attr) {
		dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		mBorderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				5, dm);
		TypedArray typedArray = getContext().obtainStyledAttributes(attr,
				R.styleable.ZoonProgressBar);
		// With null attrs, from the one-argument constructor, this falls back to the default 0.
		index = typedArray.getInteger(0, 0);
		typedArray.recycle();

		LayoutInflater.from(getContext()).inflate(
				R.layout.view_zoon_progressbar, this);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mLayoutEnergy = findViewById(R.id.layout_energy);
		mImageEnergy = (ImageView) findViewById(R.id.energy_img);
		mDot = (ImageView) findViewById(R.id.dot);
        mTextComment = (TextView) findViewById(R.id.comment);
        mEnergyLock = (ImageView) findViewById(R.id.energy_lock);
	}

	/**
	 * set the progress param describe: 5-2=3, green to red the secondProgress
	 * represents progress to change
	 * 
	 * @param progress
	 * @param secondProgress
	 */
	public void setProgress(int progress, int secondProgress) {
		// A positive delta is a drop. For example, (5, 2) gives primary 3 and secondary 5 on the
		// red drawable, and the indicator tracks the secondary value.
		if (secondProgress > 0) {
			isImprove = FORWARD;
			mProgressBar.setProgress(progress - secondProgress);
			mProgressBar.setSecondaryProgress(progress);
			mProgressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.lay_progress_bg_red));
		} else if (secondProgress < 0) {
			mProgressBar.setProgress(progress);
			mProgressBar.setSecondaryProgress(progress - secondProgress);
			mProgressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.lay_progress_bg_green));
			isImprove = BACK;
		} else {
			mProgressBar.setProgress(progress);
			mProgressBar.setSecondaryProgress(progress);
			isImprove = NOT_CHANGE;
		}
		// The return value is ignored here; the call is made so the progress listener is told the
		// new indicator position.
		getIndicatorXLocation();
	}

	public void setDotVisible(boolean isVisible) {
		if (isVisible) {
			mDot.setVisibility(View.VISIBLE);
		} else {
			mDot.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only UNLOCK shows the count, and only when it is above 0. LOCKED or any other value shows
	 * the lock and hides the text.
	 */
	public void setComment(int commentCount, int openness) {
		if (openness == UNLOCK) {
			mEnergyLock.setVisibility(View.INVISIBLE);
			if (commentCount > 0) {
				mTextComment.setText("" + commentCount);
				mTextComment.setVisibility(View.VISIBLE);
			} else {
				mTextComment.setVisibility(View.INVISIBLE);
			}
		} else {
			mEnergyLock.setVisibility(View.VISIBLE);
			mTextComment.setVisibility(View.INVISIBLE);
		}
	}

	public void setEnergyDrawable(int drawableId, int level) {
		LayoutParams layoutParams = (LayoutParams) mImageEnergy
				.getLayoutParams();
		LayoutParams layoutParamsProgress = (LayoutParams) mProgressBar
				.getLayoutParams();
        LayoutParams mDotParam = (LayoutParams) mDot.getLayoutParams();
		// Each level resizes the energy image in place and recomputes mTopMargin from the bar's
		// current height. An unknown level changes no layout and only sets the drawable.
		switch (level) {
		case ENERGY_LEVEL_0:
			layoutParams.width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 115, dm);
			layoutParams.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 148, dm);
			layoutParams.leftMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 18, dm);
			// Only level 0 replaces the bar's layout params with a fixed 130x25dp box; the other
			// levels edit the bar's existing params.
			RelativeLayout.LayoutParams progressNewParam = new RelativeLayout.LayoutParams(
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 130, dm),
					(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 25, dm));
			// At density 2: image width 230px, border 14px and left margin 36px give a bar margin
			// of 230 - 14 + 36 = 252px, and the top margin is 296 / 2 = 148px.
			progressNewParam.leftMargin = (layoutParams.width - (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							PROGRESS_BORDER, dm))
					+ layoutParams.leftMargin;
			progressNewParam.topMargin = layoutParams.height / 2;
			mProgressBar.setLayoutParams(progressNewParam);
			break;
		case ENERGY_LEVEL_1:
            mDotParam.topMargin = Util.dp2px(getContext(), 15);
            mDotParam.rightMargin = Util.dp2px(getContext(), 20);
			layoutParams.width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 150, dm);
			layoutParams.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 150, dm);

			// Level 1 sets no left margins, so the image and bar keep whatever margins they
			// already had.
			mTopMargin = layoutParams.height / 2
                    - mProgressBar.getHeight() / 2
                    - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HINT_HEIGHT, dm);
			break;
		case ENERGY_LEVEL_2:
            mDotParam.topMargin = Util.dp2px(getContext(), 15);
            mDotParam.rightMargin = Util.dp2px(getContext(), 16);
			layoutParams.width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 125, dm);
			layoutParams.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 125, dm);
			layoutParams.leftMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 13, dm);
			layoutParamsProgress.leftMargin = (layoutParams.width - (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							PROGRESS_BORDER, dm))
					+ layoutParams.leftMargin;

			mTopMargin = layoutParams.height / 2
                    - mProgressBar.getHeight() / 2
                    - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HINT_HEIGHT, dm);
			break;
		case ENERGY_LEVEL_3:
            mDotParam.topMargin = Util.dp2px(getContext(), 8);
            mDotParam.rightMargin = Util.dp2px(getContext(), 13);
			layoutParams.width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 100, dm);
			layoutParams.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 100, dm);
			layoutParams.leftMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 25, dm);
			layoutParamsProgress.leftMargin = (layoutParams.width - (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							PROGRESS_BORDER, dm))
					+ layoutParams.leftMargin;

			mTopMargin = layoutParams.height / 2
                    - mProgressBar.getHeight() / 2
                    - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HINT_HEIGHT, dm);

			break;

		case ENERGY_LEVEL_4:
            // Unlike levels 1 to 3, this level sets the dot's left margin rather than its top
            // margin.
            mDotParam.leftMargin = Util.dp2px(getContext(), 5);
            mDotParam.rightMargin = Util.dp2px(getContext(), 5);
			layoutParams.width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 80, dm);
			layoutParams.height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 80, dm);
			layoutParams.leftMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 35, dm);
			layoutParamsProgress.leftMargin = (layoutParams.width - (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							PROGRESS_BORDER, dm))
					+ layoutParams.leftMargin;

			mTopMargin = layoutParams.height / 2
                    - mProgressBar.getHeight() / 2
                    - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HINT_HEIGHT, dm);
			break;
		}
		mImageEnergy.setBackgroundResource(drawableId);
	}

	/**
	 * X = image width + bar width × fraction + image left margin − 19dp + left padding. The bar
	 * width excludes 2 × mBorderWidth. For example, with max 100, progress 40, bar width 300px and
	 * a 10px border, the fraction part is (300 − 20) × 0.4 = 112px.
	 */
	private int getIndicatorXLocation() {
		float progressPercentage;
		float progressWidth;
		float locationXProgress;
		if (isImprove == BACK) {
            progressPercentage = (float) mProgressBar.getProgress() / (float) mProgressBar.getMax();
            progressWidth = (mProgressBar.getWidth() - 2 * mBorderWidth)
					* progressPercentage;
			locationXProgress = mImageEnergy.getLayoutParams().width + progressWidth
                    + ((LayoutParams)mImageEnergy.getLayoutParams()).leftMargin
                    - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, dm) + getPaddingLeft();
		} else if (isImprove == FORWARD) {
            progressPercentage = (float) mProgressBar.getSecondaryProgress() / (float) mProgressBar.getMax();
            progressWidth = (mProgressBar.getWidth() - 2 * mBorderWidth)
					* progressPercentage;
			locationXProgress = mImageEnergy.getLayoutParams().width + progressWidth
                    + ((LayoutParams)mImageEnergy.getLayoutParams()).leftMargin
                    - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, dm) + getPaddingLeft();
		} else {
			// With no change the fraction is 0, so the indicator sits at the bar's start offset
			// whatever the progress.
			progressPercentage = 0;
			progressWidth = (mProgressBar.getWidth() - 2 * mBorderWidth)
					* progressPercentage;
			locationXProgress = mImageEnergy.getLayoutParams().width + progressWidth
                    + ((LayoutParams)mImageEnergy.getLayoutParams()).leftMargin
                    - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 19, dm) + getPaddingLeft();
		}
		if(null != mOnProgressChangeListener) {
		    mOnProgressChangeListener.onProgressChange(index, (int) locationXProgress, mTopMargin);
		}
		return (int) locationXProgress;
	}

	/**
	 * The view becomes visible, then the energy layout scales. When that ends, the bar becomes
	 * visible and runs its own scale. When that ends, the end listener gets the indicator X.
	 */
	public void startAnimation() {
		setVisibility(View.VISIBLE);
		Animation energyScale = AnimationUtils.loadAnimation(getContext(),
				R.anim.scale_energy);
		final Animation energyProgressScale = AnimationUtils.loadAnimation(
				getContext(), R.anim.scale_energy_progress);

		energyScale.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mLayoutEnergy.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.startAnimation(energyProgressScale);
			}
		});
		energyProgressScale
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// getIndicatorXLocation also fires the progress listener, so both
						// listeners are notified at this point.
						mOnEnergyAnimationEndListener.onEnergyAnimationEnd(
								index, isImprove, getIndicatorXLocation(),
								mTopMargin);
					}
				});
		mLayoutEnergy.startAnimation(energyScale);
	}

	public void setOnEnergyAnimationEndListener(
			OnEnergyAnimationEndListener onEnergyAnimationEndListener) {
		this.mOnEnergyAnimationEndListener = onEnergyAnimationEndListener;
	}
	
	/**
	 * Replaces any earlier listener; a null value turns off the notifications from
	 * getIndicatorXLocation.
	 */
	public void setmOnProgressChangeListener(
            OnProgressChangedListener onProgressChangeListener) {
        this.mOnProgressChangeListener = onProgressChangeListener;
    }

	public interface OnEnergyAnimationEndListener {
		public void onEnergyAnimationEnd(int index, int improve, int locationX,
				int topMargin);
	}
	
    public interface OnProgressChangedListener {
        public void onProgressChange(int index, int locationX,int topMargin);
    }
}
