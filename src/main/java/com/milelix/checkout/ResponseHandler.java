package com.milelix.checkout;

import android.content.Context;

import com.milelix.checkout.BillingService.RequestPurchase;
import com.milelix.checkout.Consts.PurchaseState;
import com.milelix.checkout.Consts.ResponseCode;

/** Keeps the registered PurchaseObserver and relays each billing answer to it. */
public class ResponseHandler {
	/** Purchase results by product id: "1" purchased, "2" canceled or refunded. */
	private static final String INAPP_SAVE = "SangoInappSave";

	/**
	 * At most one observer: register replaces the previous one. It is read and written only under
	 * the class lock.
	 */
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	/**
	 * Only the registered observer is removed, so an older observer that unregisters late leaves a
	 * newer registration in place.
	 */
	public static synchronized void unregister(PurchaseObserver observer) {
		if (sPurchaseObserver == observer)
			sPurchaseObserver = null;
	}

	/**
	 * With no observer registered, the answer is dropped.
	 */
	static synchronized void checkBillingSupportedResponse(boolean supported) {
		if (sPurchaseObserver != null)
			sPurchaseObserver.postBillingSupported(supported);
	}

	static synchronized void responseCodeReceived(RequestPurchase request, ResponseCode responseCode) {
		if (sPurchaseObserver != null)
			sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
	}

	/** Saves a verified purchase's state under its product id, then tells the observer. */
	public static synchronized void purchaseResponse(Context context, PurchaseState purchaseState,
			String productId, long purchaseTime, String developerPayload) {
		// The result is committed before the observer is told, so a read made from the callback
		// sees it. A later response for the same id overwrites it, turning "1" into "2" on a
		// refund.
		context.getSharedPreferences(INAPP_SAVE, Context.MODE_PRIVATE).edit()
				.putString(productId, purchaseState == PurchaseState.PURCHASED ? "1" : "2").commit();
		if (sPurchaseObserver != null)
			sPurchaseObserver.postPurchaseStateChange(purchaseState, productId, 1, purchaseTime,
					developerPayload);
	}
}
