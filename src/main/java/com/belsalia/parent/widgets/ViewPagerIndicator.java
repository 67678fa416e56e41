/*
 * Draws a bar one page wide along the bottom of this layout, over its children, and slides it as
 * an attached ViewPager scrolls. setViewPager stores the pager and registers a scroll listener
 * that copies the page index and the fraction scrolled into mPosition and mOffset, then redraws.
 * dispatchDraw turns those two fields into the bar's left edge. Until a pager whose adapter has at
 * least one page is set, only the children are drawn.
 */
package com.belsalia.parent.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Tab strip of a ViewPager: a bar along its bottom edge, one page wide (its width divided by the
 * page count), follows the pager as it scrolls.
 */
public class ViewPagerIndicator extends LinearLayout {

    private ViewPager mViewPager;
    /**
     * Page at the left of the viewport; mOffset (0 to 1) is how far the next page has scrolled in.
     */
    private int mPosition;
    private float mOffset;
    private final Paint mPaint = new Paint();
    private final int mLineHeight;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(0xFF3DB2F5);
        // Three dp in pixels, truncated by the cast: density 1.5 gives 4.5, so 4 px.
        mLineHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    /**
     * Follows viewPager from now on and shows page pos.
     */
    public void setViewPager(ViewPager viewPager, int pos) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPosition = position;
                mOffset = positionOffset;
                invalidate();
            }
        });
        // The fields are set here as well so the bar rests on page pos without waiting for a
        // scroll callback.
        viewPager.setCurrentItem(pos);
        mPosition = pos;
        mOffset = 0;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the bar lies on top of them.
        super.dispatchDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null || mViewPager.getAdapter().getCount() == 0) {
            return;
        }
        float tabWidth = getWidth() / (float) mViewPager.getAdapter().getCount();
        // With 4 pages and a width of 400 px each tab is 100 px; at position 1 with offset 0.5 the
        // bar spans 150 to 250.
        float left = (mPosition + mOffset) * tabWidth;
        canvas.drawRect(left, getHeight() - mLineHeight, left + tabWidth, getHeight(), mPaint);
    }
}
