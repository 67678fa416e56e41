package com.belsalia.parent.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the app's toasts through one shared Toast, so a new message replaces the one on screen.
 */
public class ToastSet {
    private static Toast sToast;

    public static void ShowText(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void ShowText(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void ShowText(Context context, String text, int duration) {
        show(context, text, duration);
    }

    public static void ShowText(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    /**
     * Shows the companion points just earned, for example "陪伴指数+5".
     */
    public static void showPointToast(Context context, int point, int duration) {
        show(context, "陪伴指数+" + point, duration);
    }

    public static void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }

    private static void show(Context context, CharSequence text, int duration) {
        cancelToast();
        sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        sToast.show();
    }
}
