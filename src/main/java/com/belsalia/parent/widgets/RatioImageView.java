package com.belsalia.parent.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose height follows its width in the ratio radioHeight : radioWidth once both are
 * set (e.g. 750 x 320 for the art banners); until then it measures like a plain ImageView.
 */
public class RatioImageView extends ImageView {

    private int mRadioWidth;
    private int mRadioHeight;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadioWidth(int radioWidth) {
        mRadioWidth = radioWidth;
        requestLayout();
    }

    public void setRadioHeight(int radioHeight) {
        mRadioHeight = radioHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRadioWidth > 0 && mRadioHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, width * mRadioHeight / mRadioWidth);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
