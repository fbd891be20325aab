/*
 * Stand-in for the store's billing service. It says billing is supported and answers every purchase
 * unpaid (RESULT_USER_CANCELED). Only a test's own call sets paid; then it answers RESULT_OK with
 * the purchase data, which it can't sign as the store would. Each purchase request is logged.
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.milelix.checkout.Consts;
import com.milelix.checkout.Consts.ResponseCode;

import org.json.JSONObject;

public class MarketBillingService extends Service {
	public static final String TAG = "MarketBillingService";

	public static boolean paid = false;

	private final IBinder binder = new Stub();

	class Stub extends Binder implements IMarketBillingService {
		public Bundle sendBillingRequest(Bundle request) {
			Bundle response = new Bundle();
			if (!"REQUEST_PURCHASE".equals(request.getString(Consts.BILLING_REQUEST_METHOD))) {
				response.putInt(Consts.BILLING_RESPONSE_RESPONSE_CODE, ResponseCode.RESULT_OK.ordinal());
				return response;
			}
			String itemId = request.getString(Consts.BILLING_REQUEST_ITEM_ID);
			String payload = request.getString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD);
			Log.i(TAG, "REQUEST_PURCHASE " + itemId + " " + payload);
			if (!paid) {
				response.putInt(Consts.BILLING_RESPONSE_RESPONSE_CODE, ResponseCode.RESULT_USER_CANCELED.ordinal());
				return response;
			}
			response.putInt(Consts.BILLING_RESPONSE_RESPONSE_CODE, ResponseCode.RESULT_OK.ordinal());
			// The store replies with a purchase intent and broadcasts the data later; this stub
			// returns it at once.
			response.putString(Consts.INAPP_SIGNED_DATA, "{\"orders\":[{\"productId\":" + JSONObject.quote(itemId)
					+ ",\"purchaseState\":0,\"purchaseTime\":" + System.currentTimeMillis()
					+ ",\"developerPayload\":" + JSONObject.quote(payload) + "}]}");
			response.putString(Consts.INAPP_SIGNATURE, "");
			return response;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
