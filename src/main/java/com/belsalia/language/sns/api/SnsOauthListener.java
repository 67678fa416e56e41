/*
 * Callbacks for an OAuth flow's completion, cancellation, cancelled login or error.
 */
package com.belsalia.language.sns.api;

import android.os.Bundle;

public interface SnsOauthListener {
	public void onAuthComplete(Bundle values);

	public void onAuthCancel(Bundle values);

	public void onAuthCancelLogin();

	public void onAuthError(SnsOauthError error);


}
