/*
 * Lets the app ask the store's billing service whether billing is supported and to buy a product,
 * and turns each answer into calls on ResponseHandler. The activity binds this Service and calls
 * checkBillingSupported or requestPurchase. Each of these creates a BillingRequest whose
 * runRequest either runs it at once, when mService is set, or binds to the store and queues it in
 * mPendingRequests. onServiceConnected sets mService and drains that queue, while
 * onServiceDisconnected and unbind clear mService so the next request binds again. A purchase
 * answer's signed data passes through Security.verifyPurchase before any order is saved and
 * reported.
 */
package com.milelix.checkout;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.milelix.checkout.Consts.PurchaseState;
import com.milelix.checkout.Consts.ResponseCode;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The billing client: the activity binds it locally, and it binds itself to the store's billing
 * service, holding requests until that is connected.
 */
public class BillingService extends Service implements ServiceConnection {
	private static final String TAG = "BillingService";

	/** Set when the store's billing service disconnects; the activity reports it on its next resume. */
	public static boolean ServiceDisconnected = false;

	/**
	 * Set between onServiceConnected and the next disconnect or unbind; while it is null, a
	 * request has to bind and wait.
	 */
	private IMarketBillingService mService;
	/**
	 * Requests made while the bind is in progress; they run in the order they were added once
	 * onServiceConnected arrives.
	 */
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
	private final IBinder mBinder = new LocalBinder();

	/**
	 * onBind returns this, so a caller in the same process reaches this instance directly through
	 * getService.
	 */
	public class LocalBinder extends Binder {
		public BillingService getService() {
			return BillingService.this;
		}
	}

	/**
	 * One call to the store. A subclass puts the call in run, which can use mService because
	 * runRequest calls it only when mService is set, and onServiceConnected sets mService before
	 * running queued requests.
	 */
	abstract class BillingRequest {
		/** Sends the request, or holds it while the store connects; false when it can't be reached. */
		boolean runRequest() {
			if (mService != null) {
				run();
				return true;
			}
			// A true result only means the bind has begun, so the request waits in the queue until
			// onServiceConnected runs it.
			if (bindService(new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE),
					BillingService.this, Context.BIND_AUTO_CREATE)) {
				mPendingRequests.add(this);
				return true;
			}
			Log.e(TAG, "Could not bind to the store's billing service");
			return false;
		}

		abstract void run();
	}

	/**
	 * A missing key falls back to RESULT_ERROR's ordinal, and ResponseCode.valueOf maps
	 * out-of-range numbers to RESULT_ERROR. For example, 1 gives RESULT_USER_CANCELED and 9 gives
	 * RESULT_ERROR.
	 */
	static ResponseCode responseCode(Bundle response) {
		return ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE,
				ResponseCode.RESULT_ERROR.ordinal()));
	}

	class CheckBillingSupported extends BillingRequest {
		void run() {
			Bundle request = new Bundle();
			request.putString(Consts.BILLING_REQUEST_METHOD, "CHECK_BILLING_SUPPORTED");
			// Every code other than RESULT_OK, errors included, is reported as unsupported.
			ResponseHandler.checkBillingSupportedResponse(
					responseCode(mService.sendBillingRequest(request)) == ResponseCode.RESULT_OK);
		}
	}

	/**
	 * Passed back to the observer together with its response code, so the observer can see which
	 * product and payload the code belongs to.
	 */
	public class RequestPurchase extends BillingRequest {
		public final String mProductId;
		public final String mDeveloperPayload;

		RequestPurchase(String productId, String developerPayload) {
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}

		void run() {
			Bundle request = new Bundle();
			request.putString(Consts.BILLING_REQUEST_METHOD, "REQUEST_PURCHASE");
			request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
			request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
			Bundle response = mService.sendBillingRequest(request);
			ResponseCode responseCode = responseCode(response);
			// Only an OK answer's signed data is read. It is handled before the response code is
			// relayed, so on the observer's Handler a verified purchase's state change is posted
			// ahead of the response code.
			if (responseCode == ResponseCode.RESULT_OK)
				purchaseStateChanged(response.getString(Consts.INAPP_SIGNED_DATA),
						response.getString(Consts.INAPP_SIGNATURE));
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Returns true when the request was sent or queued; the answer arrives later through
	 * ResponseHandler.
	 */
	public boolean checkBillingSupported() {
		return new CheckBillingSupported().runRequest();
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		return new RequestPurchase(productId, developerPayload).runRequest();
	}

	/** Each order of purchase data that passes Security's check is saved and reported. */
	private void purchaseStateChanged(String signedData, String signature) {
		// Null when the signature fails or the data can't be parsed; then the reason is in
		// Security.error_msg, and nothing is saved or reported.
		JSONArray orders = Security.verifyPurchase(signedData, signature);
		if (orders == null) {
			Log.e(TAG, Security.error_msg);
			return;
		}
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.optJSONObject(i);
			// A purchaseState number beyond REFUNDED, such as 5, becomes CANCELED through
			// PurchaseState.valueOf.
			ResponseHandler.purchaseResponse(this, PurchaseState.valueOf(order.optInt("purchaseState")),
					order.optString("productId"), order.optLong("purchaseTime"),
					order.optString("developerPayload"));
		}
	}

	/** Unbinds from the store's billing service; the next request binds again. */
	public void unbind() {
		// Cleared first, so any request made after this binds again instead of using the released
		// interface.
		mService = null;
		try {
			// unbindService throws IllegalArgumentException when this connection is not bound, for
			// example when no request ever bound; that case is ignored.
			unbindService(this);
		} catch (IllegalArgumentException e) {
			// not bound
		}
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		mService = (IMarketBillingService) service;
		// mService is already set at this point, which every queued run depends on.
		while (!mPendingRequests.isEmpty())
			mPendingRequests.remove().run();
	}

	public void onServiceDisconnected(ComponentName name) {
		Log.e(TAG, "The store's billing service disconnected");
		mService = null;
		ServiceDisconnected = true;
	}
}
