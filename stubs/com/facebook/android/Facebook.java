/*
 * Stand-in for the Facebook Android SDK's Facebook class, a sign-in service: it holds the session
 * (valid while its token has not expired), signs in at once, and keeps the in-memory Graph server
 * that AsyncFacebookRunner answers from, with every post made to it.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Facebook {
	/** The Graph server's answers by path ("me", "me/friends"), filled by the host. */
	public static final Map<String, String> graph = new ConcurrentHashMap<String, String>();
	/** Every post made, through a request or the feed dialog. */
	public static final List<Bundle> posts = new CopyOnWriteArrayList<Bundle>();

	private static final long SESSION_LENGTH = 60L * 24 * 3600 * 1000;

	private String accessToken = null;
	/** When the token expires, in ms since the epoch; 0 for never. */
	private long accessExpires = 0;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	/**
	 * appId is ignored, where the SDK throws on a null one.
	 */
	public Facebook(String appId) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/** Signs in at once, as there is no Facebook here to ask. */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		accessToken = UUID.randomUUID().toString();
		accessExpires = System.currentTimeMillis() + SESSION_LENGTH;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	/** The feed dialog: posts its parameters and completes with the post's id. */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		// Every action posts, not only feed, and no dialog is shown.
		Bundle values = new Bundle();
		values.putString("post_id", post(parameters));
		listener.onComplete(values);
	}

	static String post(Bundle parameters) {
		posts.add(parameters);
		return "post_" + posts.size();
	}
}
