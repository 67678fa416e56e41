package com.belsalia.language.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belsalia.language.util.ImageUtil;

/**
 * Answer button of a question level: it shows answer picture number index of the current level
 * from the theme pack.
 */
public class CMImageViewButton extends ImageView {

    public CMImageViewButton(Context context) {
        super(context);
    }

    public CMImageViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMImageViewButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows answer picture index (1-4, picture kind 1 of the level's pictures).
     */
    public void setCMBackground(Context context, int index) {
        ImageUtil.setBackgroundImage(context, 1, index, this);
    }
}
