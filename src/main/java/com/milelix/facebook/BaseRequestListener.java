/*
 * Gives Facebook SDK request listeners one shared way to log failures. Each of the four error
 * callbacks writes the exception and its stack trace under a single tag and ignores the state
 * object, so a subclass overrides only what it needs.
 */
package com.milelix.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/** A RequestListener that logs the four error callbacks; subclasses handle onComplete. */
public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
	private static final String TAG = "Facebook";

	public void onFacebookError(FacebookError e, Object state) {
		Log.e(TAG, "Facebook error", e);
	}

	public void onFileNotFoundException(FileNotFoundException e, Object state) {
		Log.e(TAG, "Resource not found", e);
	}

	public void onIOException(IOException e, Object state) {
		Log.e(TAG, "Network error", e);
	}

	public void onMalformedURLException(MalformedURLException e, Object state) {
		Log.e(TAG, "Invalid URL", e);
	}
}
