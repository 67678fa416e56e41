package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * Stand-in for the tab-indicator library: a row of equally wide tabs (filled by
 * IndicatorViewPager). The selected tab is styled by the transition listener and underlined by the
 * scroll bar, which follows the pager while it scrolls.
 */
public class FixedIndicatorView extends LinearLayout {
    private ColorBar mScrollBar;
    private OnTransitionTextListener mTransitionListener;
    private int mCurrentItem;
    /** Page position plus scroll offset, where the bar is drawn. */
    private float mBarPosition;

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setScrollBar(ColorBar scrollBar) {
        mScrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        mTransitionListener = listener;
        setCurrentItem(mCurrentItem);
    }

    /** Adds a tab that stands for the page at the next index. */
    void addTab(View tab) {
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    void setCurrentItem(int position) {
        mCurrentItem = position;
        mBarPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == position);
            if (mTransitionListener != null) {
                mTransitionListener.onTransition(tab, i == position);
            }
        }
        invalidate();
    }

    void onPageScrolled(int position, float offset) {
        mBarPosition = position + offset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (mScrollBar == null || count == 0) {
            return;
        }
        int index = Math.min((int) mBarPosition, count - 1);
        float offset = mBarPosition - index;
        View from = getChildAt(index);
        View to = index + 1 < count ? getChildAt(index + 1) : from;
        mScrollBar.draw(canvas, from.getLeft() + (to.getLeft() - from.getLeft()) * offset,
                from.getRight() + (to.getRight() - from.getRight()) * offset, getHeight());
    }
}
