package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the tab-indicator library: gives a tab's text the selected or the unselected
 * colour and size (sp).
 */
public class OnTransitionTextListener {
    private int mSelectColor;
    private int mUnSelectColor;
    private float mSelectSize;
    private float mUnSelectSize;
    private boolean mHasColor;
    private boolean mHasSize;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        mSelectColor = selectColor;
        mUnSelectColor = unSelectColor;
        mHasColor = true;
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        mSelectSize = selectSize;
        mUnSelectSize = unSelectSize;
        mHasSize = true;
        return this;
    }

    /** Styles the tab if it is a TextView. */
    public void onTransition(View tab, boolean selected) {
        if (!(tab instanceof TextView)) {
            return;
        }
        TextView text = (TextView) tab;
        if (mHasColor) {
            text.setTextColor(selected ? mSelectColor : mUnSelectColor);
        }
        if (mHasSize) {
            text.setTextSize(selected ? mSelectSize : mUnSelectSize);
        }
    }
}
