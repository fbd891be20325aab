package com.milelix.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/** Keeps the Facebook session (access token and expiry) in the app's SharedPreferences. */
public class SessionStore {
	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";

	public static boolean save(Facebook session, Context context) {
		// commit writes synchronously and returns whether the write succeeded, and save returns
		// that result.
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit()
				.putString(TOKEN, session.getAccessToken())
				.putLong(EXPIRES, session.getAccessExpires()).commit();
	}

	/** Puts the saved session back into the Facebook object; true when it is valid. */
	public static boolean restore(Facebook session, Context context) {
		SharedPreferences saved = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// With nothing saved, the token is null and the expiry 0, so isSessionValid is false.
		session.setAccessToken(saved.getString(TOKEN, null));
		session.setAccessExpires(saved.getLong(EXPIRES, 0));
		return session.isSessionValid();
	}

	public static void clear(Context context) {
		// Removes the token and expiry, so the next restore finds no session.
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
