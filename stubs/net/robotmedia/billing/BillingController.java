/*
 * Stand-in for the robotmedia in-app billing library's BillingController: no market, no money.
 * A purchase request is answered unpaid (the observers hear it was cancelled) unless a test has
 * called approveNextPurchase() first. Answers reach the observers on the main thread.
 */
package net.robotmedia.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction.PurchaseState;
import net.robotmedia.billing.request.ResponseCode;

public class BillingController {

	private static final List<AbstractBillingObserver> sObservers = new ArrayList<AbstractBillingObserver>();
	private static boolean sApproveNext = false;
	private static long sLastOrderId = System.currentTimeMillis();

	public static void registerObserver(AbstractBillingObserver observer) {
		sObservers.add(observer);
	}

	public static void unregisterObserver(AbstractBillingObserver observer) {
		sObservers.remove(observer);
	}

	/**
	 * Always reports billing as supported, unlike the library, which asks the market's billing
	 * service.
	 */
	public static void checkBillingSupported(Context context) {
		post(new Runnable() {
			public void run() {
				for (AbstractBillingObserver observer : new ArrayList<AbstractBillingObserver>(sObservers)) {
					observer.onBillingChecked(true);
				}
			}
		});
	}

	public static void requestPurchase(Context context, final String itemId, boolean confirm) {
		final boolean paid = sApproveNext;
		sApproveNext = false;
		final String orderId = String.valueOf(++sLastOrderId);
		post(new Runnable() {
			public void run() {
				for (AbstractBillingObserver observer : new ArrayList<AbstractBillingObserver>(sObservers)) {
					observer.onRequestPurchaseResponse(itemId, paid ? ResponseCode.RESULT_OK : ResponseCode.RESULT_USER_CANCELED);
					observer.onPurchaseStateChanged(itemId, paid ? PurchaseState.PURCHASED : PurchaseState.CANCELLED, orderId);
				}
			}
		});
	}

	/** For tests only: the next purchase request (one) is answered as paid. */
	public static void approveNextPurchase() {
		sApproveNext = true;
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
