package com.belsalia.parent.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator of the guide screen. GuideActivity only declares it, so it has no behaviour of
 * its own.
 */
public class CircleIndicator extends View {

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
