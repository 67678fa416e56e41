/*
 * Plays a looping animated image decoded from a fixed raw resource, with a caption drawn beneath
 * it. The caption is either a fixed loading text or a rising percentage, chosen by a boolean
 * styled attribute read once in init. onDraw picks the frame from the uptime elapsed since the
 * first draw. It ends with invalidate, so the view redraws itself every frame for as long as the
 * decoded movie is non-null.
 */
package com.belsalia.parent.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.belsalia.parent.R;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {

    private Movie mMovie;
    /**
     * Zero means playback has not started; the first onDraw sets it.
     */
    private long mMovieStart;

    private Paint textPaint;
    private boolean hasProgress;

    /**
     * Counter advanced once per drawn frame, not tied to any real work.
     */
    private int mProgress = 1;

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public GifView(Context context) {
        this(context, null);
    }


    @SuppressLint("NewApi")
    private void init(AttributeSet attrs) {
        setFocusable(true);
        TypedArray mTypeArray = getContext().obtainStyledAttributes(attrs, R.styleable.GifView);

        hasProgress = mTypeArray.getBoolean(0, false);
        mTypeArray.recycle();

        InputStream is = getContext().getResources().openRawResource(R.raw.loading_150);
        mMovie = Movie.decodeStream(is);
        try {
            is.close();
        } catch (IOException ignored) {
        }

        // Forces software rendering for this view, which Movie drawing relies on.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(28);
        textPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) { // first time
            mMovieStart = now;
        }
        if (mMovie != null) {

            int dur = mMovie.duration();
            // A duration of zero is replaced with 1000 ms so the modulo below never divides by
            // zero.
            if (dur == 0) {
                dur = 1000;
            }
            // Loops by taking elapsed time modulo the duration; with dur 1200 and 2500 ms elapsed,
            // the frame shown is at 100 ms.
            int relTime = (int) ((now - mMovieStart) % dur);
            mMovie.setTime(relTime);
            // The movie is centred and shifted up 20px, leaving room for the caption drawn 20px
            // below its bottom edge.
            mMovie.draw(canvas, getWidth() / 2 - mMovie.width() / 2, getHeight()
                    / 2 - mMovie.height() / 2 - 20);

            if (!hasProgress) {
                canvas.drawText("加载中...", getWidth() / 2 - textPaint.measureText("加载中...") / 2
                        , getHeight() / 2 + mMovie.height() / 2 + 20, textPaint);
            } else {
                // Starting from 1, the first frame shows 2%. The counter keeps rising, but the
                // displayed value stops at 90%.
                mProgress++;
                if (mProgress < 90) {
                    canvas.drawText(mProgress + "%", getWidth() / 2 - textPaint.measureText(mProgress + "%") / 2
                            , getHeight() / 2 + mMovie.height() / 2 + 20, textPaint);
                } else {
                    canvas.drawText(90 + "%", getWidth() / 2 - textPaint.measureText(90 + "%") / 2
                            , getHeight() / 2 + mMovie.height() / 2 + 20, textPaint);
                }
            }
            // Calling invalidate from within onDraw keeps the animation running; if decoding
            // returned null, nothing is drawn and no redraw loop starts.
            invalidate();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Only delegates to View; visibility handling is unchanged.
        super.setVisibility(visibility);
    }
}
