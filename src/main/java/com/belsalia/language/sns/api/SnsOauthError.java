package com.belsalia.language.sns.api;

/**
 * Why an OAuth authorization failed: the error code, its description and the URL it came from.
 */
public class SnsOauthError {
	private String mError;
	private String mDescription;
	private String mUrl;

	public SnsOauthError(String error, String description, String url) {
		mError = error;
		mDescription = description;
		mUrl = url;
	}

	@Override
	public String toString() {
		return mError + ": " + mDescription + " (" + mUrl + ")";
	}
}
