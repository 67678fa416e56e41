/*
 * Click listener that forwards a click to onNoDoubleClick only when more than 500 ms have passed
 * since the last forwarded click.
 */
package com.belsalia.parent.utils;

import android.view.View;

/** 
 * click事件不能快速二连点
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Static and public, so the 500 ms gap is shared across every instance: an accepted click on
     * one button blocks clicks on all the others too.
     */
    public static long lastClickTime = 0;

    @Override
    public void onClick(View v) {

        long currentTime = System.currentTimeMillis();

        // Strictly greater: after a click at 1000 ms, one at 1400 is dropped without moving
        // lastClickTime, and one at 1501 is accepted.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }
    
    public abstract void onNoDoubleClick(View v);
}
