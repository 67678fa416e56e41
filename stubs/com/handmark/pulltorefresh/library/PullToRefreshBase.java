package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library: a vertical layout holding a scrolling view between a
 * header and a footer indicator. Dragging down past the top (PULL_FROM_START) or up past the end
 * (PULL_FROM_END) of the view shows the indicator; letting go after a long enough drag shows it as
 * refreshing and calls the OnRefreshListener, until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends of the view can be pulled. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Drag distance is halved, so the finger travels twice this to trigger a refresh. */
    private static final int TRIGGER_DP = 60;

    private final T mRefreshableView;
    private final FrameLayout mRefreshableArea;
    private final Indicator mHeader;
    private final Indicator mFooter;
    private final int mTouchSlop;
    private final int mTrigger;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private float mDownY;
    /** The indicator being pulled out, or null while no pull is under way. */
    private Indicator mPulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (TRIGGER_DP * context.getResources().getDisplayMetrics().density);
        mHeader = new Indicator(context, "下拉刷新");
        mFooter = new Indicator(context, "上拉加载更多");
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableArea = new FrameLayout(context);
        mRefreshableArea.addView(mRefreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableArea, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its very start, so a drag down should pull. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the view shows its very end, so a drag up should pull. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** The frame around the refreshable view, for views shown in its place. */
    protected final FrameLayout getRefreshableArea() {
        return mRefreshableArea;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /** Hides the refreshing indicator. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeader.hide();
        mFooter.hide();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPulling == null) {
            startPull(ev.getY() - mDownY);
        }
        return mPulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch, e.g. over an empty view.
                mDownY = ev.getY();
                mPulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPulling == null) {
                    startPull(dy);
                }
                if (mPulling != null) {
                    mPulling.pull((int) Math.max(0, (mPulling == mHeader ? dy : -dy) / 2), mTrigger);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling != null) {
                    if (Math.abs(dy) / 2 >= mTrigger) {
                        mRefreshing = true;
                        mPulling.showRefreshing();
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh(this);
                        }
                    } else {
                        mPulling.hide();
                    }
                    mPulling = null;
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startPull(float dy) {
        if (dy > mTouchSlop && mMode.allowsStart() && isReadyForPullStart()) {
            mPulling = mHeader;
        } else if (dy < -mTouchSlop && mMode.allowsEnd() && isReadyForPullEnd()) {
            mPulling = mFooter;
        }
    }

    /** A spinner and a label, as tall as the drag while pulled, and its own height while refreshing. */
    private static final class Indicator extends LinearLayout {
        private final String mPullLabel;
        private final ProgressBar mProgress;
        private final TextView mLabel;

        Indicator(Context context, String pullLabel) {
            super(context);
            mPullLabel = pullLabel;
            setGravity(Gravity.CENTER);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(0, pad, 0, pad);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mLabel = new TextView(context);
            mLabel.setPadding(pad, 0, 0, 0);
            addView(mProgress);
            addView(mLabel);
        }

        void pull(int height, int trigger) {
            mProgress.setVisibility(GONE);
            mLabel.setText(height >= trigger ? "松开刷新" : mPullLabel);
            setHeight(height);
        }

        void showRefreshing() {
            mProgress.setVisibility(VISIBLE);
            mLabel.setText("正在加载…");
            setHeight(LayoutParams.WRAP_CONTENT);
        }

        void hide() {
            setHeight(0);
        }

        private void setHeight(int height) {
            getLayoutParams().height = height;
            requestLayout();
        }
    }
}
