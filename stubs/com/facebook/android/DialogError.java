/* Stand-in for the Facebook SDK's DialogError: a dialog that failed to load. */
package com.facebook.android;

public class DialogError extends Throwable {
	/**
	 * Takes only the message; the SDK's also takes an error code and failing URL.
	 */
	public DialogError(String message) {
		super(message);
	}
}
