/*
 * Stand-in for the robotmedia billing library's AbstractBillingObserver: the callbacks
 * BillingController delivers, with the three-argument onPurchaseStateChanged this game implements.
 */
package net.robotmedia.billing.helper;

import android.app.Activity;

import net.robotmedia.billing.model.Transaction;
import net.robotmedia.billing.request.ResponseCode;

public abstract class AbstractBillingObserver {

	public AbstractBillingObserver(Activity activity) {
	}

	public abstract void onBillingChecked(boolean supported);

	public abstract void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state, String orderId);

	public abstract void onRequestPurchaseResponse(String itemId, ResponseCode response);
}
