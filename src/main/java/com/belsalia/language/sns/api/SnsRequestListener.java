/*
 * Callbacks for a request's response text, general exception, or I/O failure.
 */
package com.belsalia.language.sns.api;

import java.io.IOException;

public interface SnsRequestListener {

	public void onComplete(String response);

	public void onError(Exception error);

	public void onIOException(IOException e);

}
