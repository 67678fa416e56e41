/*
 * Keeps at most one indeterminate, cancelable loading dialog app-wide in a static field: each show
 * dismisses the previous one first, and hiding dismisses and forgets it, doing nothing when none
 * is shown.
 */
package com.belsalia.language.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.belsalia.parent.R;

public class DialogUtils {
	private static ProgressDialog mProgressDialog;

	public static void showLoadingDialog(Context context) {
		hideLoadingDialog();
		mProgressDialog = ProgressDialog.show(context, null, context.getResources().getString(R.string.loading), true, true);
	}

	public static void showLoadingDialog(Context context, String content) {
		hideLoadingDialog();
		mProgressDialog = ProgressDialog.show(context, null, content, true, true);
	}

	public static void hideLoadingDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
