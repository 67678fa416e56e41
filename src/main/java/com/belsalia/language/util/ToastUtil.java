package com.belsalia.language.util;

import android.content.Context;

import com.belsalia.parent.utils.ToastSet;

/**
 * The game's toast: a message at the bottom of the screen, shown through the parent app's ToastSet.
 */
public class ToastUtil {

	public static void showBottom(Context context, int resId) {
		ToastSet.ShowText(context, resId);
	}
}
