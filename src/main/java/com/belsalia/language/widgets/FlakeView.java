/*
 * Draws falling white circles whose positions are fractions of the view's size, so they follow any
 * resize. An endlessly repeating ValueAnimator drives the motion: each frame measures the uptime
 * passed since the previous frame, moves every flake by speed times that time, and redraws.
 * mFalling decides whether a flake leaving the bottom is sent back to the top or dropped, and the
 * animator cancels itself once no flakes remain.
 */
package com.belsalia.language.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * Snow flakes falling over the view. start lets them fall; after stop the flakes still in the air
 * fall out and no new ones come; release clears them at once.
 */
public class FlakeView extends View {

    /**
     * start tops the list up to this many flakes.
     */
    private static final int NUM_FLAKES = 40;

    private final ArrayList<Flake> mFlakes = new ArrayList<Flake>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(0, 1);
    /**
     * Uptime of the previous frame; start resets it so the first frame does not count the time the
     * view was idle.
     */
    private long mPrevTime;
    private boolean mFalling;

    /** Position as fractions of the view's width and height, speed in heights per second. */
    private static class Flake {
        float x;
        float y;
        float speed;
        float radius;
    }

    public FlakeView(Context context) {
        this(context, null);
    }

    public FlakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                long now = SystemClock.uptimeMillis();
                // Milliseconds to seconds: a 16 ms frame gives 0.016, moving a flake of speed 0.2
                // down by 0.0032 of the height.
                move((now - mPrevTime) / 1000f);
                mPrevTime = now;
                invalidate();
            }
        });
    }

    public void start() {
        mFalling = true;
        float density = getResources().getDisplayMetrics().density;
        // Only adds flakes up to the limit, so calling start after stop keeps the flakes still in
        // the air.
        while (mFlakes.size() < NUM_FLAKES) {
            Flake flake = new Flake();
            flake.x = mRandom.nextFloat();
            // A negative y starts the flake above the top edge, so new flakes enter one by one
            // instead of all together.
            flake.y = -mRandom.nextFloat();
            // Between 0.1 and 0.3 heights per second, so a flake takes about 3.3 to 10 seconds to
            // cross the view.
            flake.speed = 0.1f + 0.2f * mRandom.nextFloat();
            // 2 to 5 dp, converted to pixels.
            flake.radius = (2 + 3 * mRandom.nextFloat()) * density;
            mFlakes.add(flake);
        }
        mPrevTime = SystemClock.uptimeMillis();
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void stop() {
        mFalling = false;
    }

    public void release() {
        mFalling = false;
        mAnimator.cancel();
        mFlakes.clear();
        invalidate();
    }

    private void move(float seconds) {
        Iterator<Flake> iterator = mFlakes.iterator();
        while (iterator.hasNext()) {
            Flake flake = iterator.next();
            flake.y += flake.speed * seconds;
            // Past the bottom edge; a recycled flake keeps its speed and radius but gets a new x
            // and restarts at the top.
            if (flake.y > 1) {
                if (mFalling) {
                    flake.x = mRandom.nextFloat();
                    flake.y = 0;
                } else {
                    iterator.remove();
                }
            }
        }
        // After stop, the animator ends once the last flake has fallen out.
        if (mFlakes.isEmpty()) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Flake flake : mFlakes) {
            // Fractions are scaled to pixels at draw time.
            canvas.drawCircle(flake.x * getWidth(), flake.y * getHeight(), flake.radius, mPaint);
        }
    }
}
