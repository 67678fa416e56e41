package com.belsalia.language.sns.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Set;
import java.util.TreeSet;

/**
 * OAuth2 client of a REST-style network (used for Renren): authorizes in a SnsDialog with the
 * implicit flow (the token comes back in the callback URL) and sends signed REST calls.
 */
public class Sns {
	private static Sns sInstance;
	private String mTag;
	private String mApiKey;
	private String mSecretKey;
	private String mAuthorizeUrl;
	private String mCallbackUrl;
	private String mRestUrl;
	private String mAccessToken;
	private long mAccessExpires;

	public static synchronized Sns getInstance() {
		if (sInstance == null) {
			sInstance = new Sns();
		}
		return sInstance;
	}

	public void setTag(String tag) {
		mTag = tag;
	}

	public void setConsumer(String apiKey, String secretKey) {
		mApiKey = apiKey;
		mSecretKey = secretKey;
	}

	/**
	 * The implicit flow needs only the authorize URL; the token URL is not used.
	 */
	public void setOAuth2Url(String authorizeUrl, String tokenUrl) {
		mAuthorizeUrl = authorizeUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		mCallbackUrl = callbackUrl;
	}

	public void setRestUrl(String restUrl) {
		mRestUrl = restUrl;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	/**
	 * When the token expires, as a ms time; 0 before an authorization.
	 */
	public long getAccessExpires() {
		return mAccessExpires;
	}

	/**
	 * Shows the authorize page for permissions; the page's redirect to the callback URL ends it
	 * and reaches listener. forceLogin first forgets the web logins.
	 */
	public void authorize(Activity activity, String[] permissions, final SnsOauthListener listener,
			boolean forceLogin) {
		if (forceLogin) {
			Util.clearCookies(activity);
		}
		StringBuilder scope = new StringBuilder();
		for (String permission : permissions) {
			scope.append(scope.length() == 0 ? "" : " ").append(permission);
		}
		String url;
		try {
			url = mAuthorizeUrl + "?client_id=" + mApiKey + "&response_type=token&display=touch"
					+ "&redirect_uri=" + URLEncoder.encode(mCallbackUrl, "UTF-8")
					+ "&scope=" + URLEncoder.encode(scope.toString(), "UTF-8");
		} catch (IOException e) {
			listener.onAuthError(new SnsOauthError("encoding", e.getMessage(), mAuthorizeUrl));
			return;
		}
		final boolean[] done = {false};
		SnsDialog dialog = new SnsDialog(activity, url, new SnsDialogListener() {
			@Override
			public int onPageBegin(String url) {
				return onPageStart(url) ? PROCCESSED : DIALOG_PROCCESS;
			}

			@Override
			public boolean onPageStart(String url) {
				if (!url.startsWith(mCallbackUrl)) {
					return false;
				}
				if (!done[0]) {
					done[0] = true;
					onCallback(url, listener);
				}
				return true;
			}

			@Override
			public void onPageFinished(String url) {
			}

			@Override
			public void onReceivedError(int errorCode, String description, String failingUrl) {
				if (!done[0]) {
					done[0] = true;
					listener.onAuthError(new SnsOauthError(String.valueOf(errorCode), description, failingUrl));
				}
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (!done[0]) {
					done[0] = true;
					listener.onAuthCancelLogin();
				}
			}
		});
		dialog.show();
	}

	/**
	 * The callback carries "#access_token=..&expires_in=.." or "?error=..&error_description=..".
	 */
	private void onCallback(String url, SnsOauthListener listener) {
		Uri uri = Uri.parse(url.replace('#', url.contains("?") ? '&' : '?'));
		String error = uri.getQueryParameter("error");
		Bundle values = new Bundle();
		for (String key : uri.getQueryParameterNames()) {
			values.putString(key, uri.getQueryParameter(key));
		}
		if (error != null) {
			if ("access_denied".equals(error) || "login_denied".equals(error)) {
				listener.onAuthCancel(values);
			} else {
				listener.onAuthError(new SnsOauthError(error, uri.getQueryParameter("error_description"), url));
			}
			return;
		}
		mAccessToken = uri.getQueryParameter("access_token");
		String expiresIn = uri.getQueryParameter("expires_in");
		mAccessExpires = expiresIn == null ? 0
				: System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		listener.onAuthComplete(values);
	}

	/**
	 * POSTs a REST call to the rest URL with the token, "v" 1.0 and the signature ("sig" = MD5 of
	 * the sorted key=value pairs and the secret); with filePath the file goes as part "upload".
	 * Blocks; returns the reply.
	 */
	public String requestInOAuth2(Bundle params, String filePath) throws IOException {
		params.putString("access_token", mAccessToken);
		if (!params.containsKey("v")) {
			params.putString("v", "1.0");
		}
		StringBuilder sb = new StringBuilder();
		Set<String> keys = new TreeSet<String>(params.keySet());
		for (String key : keys) {
			sb.append(key).append("=").append(params.getString(key));
		}
		sb.append(mSecretKey);
		params.putString("sig", Util.md5(sb.toString()));
		if (filePath == null) {
			return Util.openUrl(mRestUrl, "POST", params);
		}
		return Util.upload(mRestUrl, params, "upload", filePath);
	}
}
