/* Stand-in for the AdMob SDK's AdRequest (an ad service); there are no test ads to ask for here. */
package com.google.ads;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}

	/**
	 * Ignores the device id; the SDK records it.
	 */
	public AdRequest addTestDevice(String deviceId) {
		return this;
	}
}
