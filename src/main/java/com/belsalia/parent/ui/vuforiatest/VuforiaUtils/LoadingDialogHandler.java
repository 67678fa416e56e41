package com.belsalia.parent.ui.vuforiatest.VuforiaUtils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Shows or hides the loading view on the thread whose looper this handler was built on.
 * mLoadingDialogContainer must be set before any message is handled.
 */
public final class LoadingDialogHandler extends Handler
{
    // Constants for Hiding/Showing Loading dialog
    public static final int HIDE_LOADING_DIALOG = 0;
    public static final int SHOW_LOADING_DIALOG = 1;

    // Reference to the activity;
    // We use a WeakReference in order to avoid the possibility of memory leaks
    private final WeakReference<Activity> mActivity;

    // Reference to a View to show as Loading dialog
    public View mLoadingDialogContainer;


    public LoadingDialogHandler(Activity activity)
    {
        mActivity = new WeakReference<Activity>(activity);
    }

    
    public void handleMessage(Message msg)
    {
        Activity imageTargets = mActivity.get();
        // Messages that arrive after the activity has been collected are dropped.
        if (imageTargets == null)
        {
            return;
        }

        // Message codes other than show and hide are ignored.
        if (msg.what == SHOW_LOADING_DIALOG)//如果加载消息
        {
            mLoadingDialogContainer.setVisibility(View.VISIBLE);//显示加载框

        } else if (msg.what == HIDE_LOADING_DIALOG)//如果关闭消息
        {
        	mLoadingDialogContainer.setVisibility(View.GONE);//隐藏加载框
        }
    }
}
