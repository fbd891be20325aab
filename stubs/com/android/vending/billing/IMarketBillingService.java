/*
 * Stand-in for the store's billing service interface (on a device, the store app's bound service):
 * its one call takes a request bundle and returns the answer bundle.
 */
package com.android.vending.billing;

import android.os.Bundle;

public interface IMarketBillingService {
	Bundle sendBillingRequest(Bundle request);
}
