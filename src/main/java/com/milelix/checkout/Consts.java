/*
 * Holds the constants the billing client shares with the store: two enums whose ordinals are the
 * store's numbers, plus the action, package and Bundle keys used in requests and answers.
 */
package com.milelix.checkout;

/**
 * The store's billing protocol: its response codes and purchase states, in its numbering, and the
 * keys of its requests and answers.
 */
public class Consts {
	/**
	 * Declaration order is the wire numbering, from RESULT_OK as 0 to RESULT_ERROR as 6, so
	 * reordering these changes how every answer is read.
	 */
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

		/**
		 * An overload of the built-in valueOf(String) that takes the wire number. Anything outside
		 * 0..6, such as -1 or 7, gives RESULT_ERROR instead of throwing.
		 */
		public static ResponseCode valueOf(int index) {
			ResponseCode[] values = values();
			return index < 0 || index >= values.length ? RESULT_ERROR : values[index];
		}
	}

	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED;

		public static PurchaseState valueOf(int index) {
			PurchaseState[] values = values();
			// An unknown number, such as 3, is read as CANCELED, so ResponseHandler saves it as
			// "2" rather than as purchased.
			return index < 0 || index >= values.length ? CANCELED : values[index];
		}
	}

	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	public static final String MARKET_PACKAGE = "com.android.vending";

	public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
	public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_SIGNED_DATA = "inapp_signed_data";
	public static final String INAPP_SIGNATURE = "inapp_signature";
}
