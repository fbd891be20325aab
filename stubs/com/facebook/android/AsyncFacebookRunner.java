/*
 * Stand-in for the Facebook SDK's AsyncFacebookRunner: answers each request on a background thread
 * from the in-memory Graph server in Facebook.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {
	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	/**
	 * The context is ignored and no server is asked, unlike the SDK, whose logout ends the session
	 * over the network; this only clears the token and expiry, then completes with "true".
	 */
	public void logout(Context context, final RequestListener listener) {
		new Thread(() -> {
			facebook.setAccessToken(null);
			facebook.setAccessExpires(0);
			listener.onComplete("true", null);
		}).start();
	}

	public void request(String graphPath, RequestListener listener) {
		request(graphPath, new Bundle(), "GET", listener, null);
	}

	/** A POST to me/feed or the REST method photos.upload (a null path) makes a post. */
	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final RequestListener listener, final Object state) {
		new Thread(() -> {
			boolean post = "POST".equals(httpMethod) && ("me/feed".equals(graphPath)
					|| graphPath == null && "photos.upload".equals(parameters.getString("method")));
			String answer = graphPath == null ? null : Facebook.graph.get(graphPath);
			if (!facebook.isSessionValid()) {
				listener.onFacebookError(new FacebookError("No valid session"), state);
			} else if (post) {
				listener.onComplete("{\"id\":\"" + Facebook.post(parameters) + "\"}", state);
			} else if (answer != null) {
				listener.onComplete(answer, state);
			} else {
				listener.onFileNotFoundException(new FileNotFoundException("No such path: " + graphPath), state);
			}
		}).start();
	}
}
