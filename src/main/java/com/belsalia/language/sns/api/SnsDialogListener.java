/*
 * Callbacks through which SnsDialog asks how to treat each URL, and the result codes onPageBegin
 * returns to decide that.
 */
package com.belsalia.language.sns.api;

public interface SnsDialogListener {
	public static final int PROCCESSED=1;
	public static final int UNPROCCESS=0;
	public static final int DIALOG_PROCCESS=2;

	public int onPageBegin(final String url);
	public boolean onPageStart(final String url);
	public void onPageFinished(final String url);
	public void onReceivedError(int errorCode, final String description,
			final String failingUrl);
}
