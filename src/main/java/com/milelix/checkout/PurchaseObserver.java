/*
 * Receives billing results for the app's UI. ResponseHandler calls the package-private post
 * methods, and each one queues the matching abstract callback on the Handler given to the
 * constructor. Subclasses therefore get their callbacks on that Handler's thread, in the order
 * they were posted.
 */
package com.milelix.checkout;

import android.app.Activity;
import android.os.Handler;

import com.milelix.checkout.BillingService.RequestPurchase;
import com.milelix.checkout.Consts.PurchaseState;
import com.milelix.checkout.Consts.ResponseCode;

/** Receives the billing answers that ResponseHandler relays, each run on the observer's Handler. */
public abstract class PurchaseObserver {
	/**
	 * Every post method uses this, so the Handler passed in must not be null.
	 */
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	/**
	 * quantity is whatever the caller passes; ResponseHandler always passes 1.
	 */
	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

	/**
	 * The post methods return before the callback runs, so callers never wait for the subclass.
	 */
	void postBillingSupported(final boolean supported) {
		mHandler.post(() -> onBillingSupported(supported));
	}

	void postPurchaseStateChange(final PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload) {
		mHandler.post(() -> onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime,
				developerPayload));
	}

	void postRequestPurchaseResponse(final RequestPurchase request, final ResponseCode responseCode) {
		mHandler.post(() -> onRequestPurchaseResponse(request, responseCode));
	}
}
