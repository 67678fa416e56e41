package com.belsalia.language.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a picture wider than the screen at the view's full height, from its left end;
 * scrollToEnd slides it to its right end.
 */
public class LargeImageView extends ImageView {

    private static final int SCROLL_DURATION = 3000;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicHeight() > 0) {
            Matrix matrix = new Matrix();
            float scale = (float) h / drawable.getIntrinsicHeight();
            matrix.setScale(scale, scale);
            setImageMatrix(matrix);
        }
    }

    /**
     * Slides the picture until its right end meets the view's right edge.
     */
    public void scrollToEnd() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth() * getHeight() / drawable.getIntrinsicHeight();
        ObjectAnimator.ofInt(this, "scrollX", Math.max(0, imageWidth - getWidth()))
                .setDuration(SCROLL_DURATION).start();
    }
}
