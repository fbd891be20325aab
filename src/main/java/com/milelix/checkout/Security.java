package com.milelix.checkout;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks the store's signed purchase data against the app's public key, and holds what the
 * activity puts into each purchase's developer payload.
 */
public class Security {
	/*
	 * The app's public key from the store's console, in Base64. Replace with your own; until then
	 * every check refuses.
	 */
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	/**
	 * The activity sets these. The tests show wifiInfo as the MAC address in Base64 and the
	 * payload as the account id, ";" and wifiInfo.
	 */
	public static String wifiInfo = "";
	public static String AccountId = "";
	/** Why the last check refused the purchase data; "" while nothing has failed. */
	public static String error_msg = "";

	/** The orders of signed data that passes the check, else null with error_msg set. */
	public static JSONArray verifyPurchase(String signedData, String signature) {
		// Reset on every call, so error_msg describes only the last check.
		error_msg = "";
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(BASE64_PUBLIC_KEY, Base64.DEFAULT))));
			// Android's default charset is UTF-8, so these are the bytes of the signed text.
			verifier.update(signedData.getBytes());
			if (!verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
				error_msg = "Signature does not match the purchase data";
				return null;
			}
			return new JSONObject(signedData).getJSONArray("orders");
		} catch (Exception e) {
			error_msg = "Purchase data can't be verified: " + e;
			return null;
		}
	}
}
