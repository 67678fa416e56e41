package com.belsalia.parent.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * "Get code" button: a tap disables it and counts down 60 seconds on its face before it can be
 * tapped again. The click listener runs after the countdown has started, so it may call
 * removeTime when no code is sent.
 */
public class TimerButton extends Button implements View.OnClickListener {

    private static final int SECONDS = 60;

    private OnClickListener mOnClickListener;
    private CharSequence mText;
    private int mSeconds;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSeconds--;
            if (mSeconds > 0) {
                setText(mSeconds + "秒后重发");
                postDelayed(this, 1000);
            } else {
                removeTime();
            }
        }
    };

    public TimerButton(Context context) {
        super(context);
        super.setOnClickListener(this);
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
    }

    public TimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    @Override
    public void onClick(View v) {
        mText = getText();
        mSeconds = SECONDS;
        setEnabled(false);
        setText(mSeconds + "秒后重发");
        postDelayed(mTick, 1000);
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }

    /**
     * Stops the countdown and gives the button back its text and its taps.
     */
    public void removeTime() {
        removeCallbacks(mTick);
        if (mText != null) {
            setText(mText);
        }
        setEnabled(true);
    }
}
