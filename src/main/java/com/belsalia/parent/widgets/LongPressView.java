/*
 * An image view that turns a press held for a set time into a click. The listener given to
 * setOnClickListener is stored privately and fired only by a delayed runnable posted on touch
 * down. Moving past the slop, lifting or cancelling removes that runnable, and the selected state
 * shows whether the press is still pending.
 */
package com.belsalia.parent.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class LongPressView extends ImageView {
    /**
     * Pixel distance allowed on either axis before a press counts as moved.
     */
    private static final int TOUCH_SLOP = 20;

    private View.OnClickListener mOnClickListener;
    private boolean isMoved;
    private int mLastMotionX, mLastMotionY;
    // 长按的时间，2秒
    private int mTime = 2000;

    private Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(LongPressView.this);
            }
        }
    };

    public LongPressView(Context context) {
        super(context);
    }

    public LongPressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongPressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTime(int time) {
        // Values below 500 ms are ignored and the previous time is kept.
        if (time >= 500) {
            this.mTime = time;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                isMoved = false;
                // The runnable fires on the UI thread after mTime ms unless it is removed first.
                postDelayed(mLongPressRunnable, mTime);
                setSelected(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the down position, not the previous move event, and
                // only the first crossing acts.
                if (!isMoved && (Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math.abs(mLastMotionY - y) > TOUCH_SLOP)) {
                    isMoved = true;
                    removeCallbacks(mLongPressRunnable);
                    setSelected(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPressRunnable);
                setSelected(false);
                break;
        }
        // super is never called, so the view's own onTouchEvent and standard click handling never
        // run, and every event is consumed.
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Kept locally instead of being passed to super, so a plain tap never fires it.
        mOnClickListener = l;
    }
}
