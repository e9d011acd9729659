/*
 * Connects in-app billing callbacks to the game's economy. registerBillingObserver builds an
 * observer tied to the base activity, registers it with BillingController and then asks whether
 * billing is supported. On a completed purchase the observer credits city cash, shows a dialog,
 * refreshes the menu UI and reports the order to the server on a background thread. Reports that
 * fail are queued as pending orders in StatsManager. unRegisterBillingManager removes the observer
 * created by the most recent registerBillingObserver call, so registration must come first.
 */
package com.zenlenix.citylife.managers;

import android.app.Activity;

import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.objects.OrderInfo;
import com.zenlenix.citylife.utils.CLDialog;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.Methods;

import java.util.ArrayList;
import java.util.HashMap;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.helper.AbstractBillingObserver;
import net.robotmedia.billing.model.Transaction;
import net.robotmedia.billing.request.ResponseCode;

public class BillingManager {

	/**
	 * Created lazily by getInstence, which is synchronized so that concurrent first calls share
	 * one instance.
	 */
	private static BillingManager	mInstence			= null;
	private AbstractBillingObserver	mBillingObserver	= null;
	private Activity				baseActivity		= null;

	private BillingManager() {

	}

	public static synchronized BillingManager getInstence() {

		if (mInstence == null) {
			mInstence = new BillingManager();
		}

		return mInstence;
	}

	public void registerBillingObserver() {

		// The base activity context must be a StartCityLife or this cast throws; the same activity
		// later hosts the purchase dialogs.
		baseActivity = (StartCityLife) GameConfig.getBaseActivityContext();

		mBillingObserver = new AbstractBillingObserver(baseActivity) {

			@Override
			public void onBillingChecked(boolean supported) {


			}

			public void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state, String orderId) {

				switch (state) {
				case PURCHASED: {

					// The amount comes from the item ID, and the same value is credited locally
					// and sent to the server.
					int citycash = Methods.FinanceHelper.getCityCashValue(itemId);
					StatsManager.getInstance().addCityCash(citycash);

					showAlertDialogInNormalCase(citycash + " city cash has been added to your balance.");

					GameConfig.getInstance().getMenu().setAllUI();

					// Reporting runs after the local credit, so the balance is raised even when
					// the report fails.
					sendPurchaseSuccessToServer(orderId, String.valueOf(citycash));
				}
					break;
				// Any other purchase state falls to default and is ignored.
				case CANCELLED:
					showAlertDialogInNormalCase("Purchase Request Cancled by User.");
					break;
				default:
					break;
				}

			}

			public void onRequestPurchaseResponse(String itemId, ResponseCode response) {

			}
		};

		BillingController.registerObserver(mBillingObserver);

		// The check is issued after registration so that the registered observer can receive its
		// result.
		BillingController.checkBillingSupported(baseActivity);

	}

	/**
	 * The lock covers only creating and starting the thread; the request itself runs on the new
	 * thread outside it.
	 */
	private synchronized void sendPurchaseSuccessToServer(final String orderID, final String cityCash) {

		new Thread() {

			public void run() {

				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("VerificationKey", "VERIFICATION_KEY_PLACEHOLDER");
				parameters.put("imei_Number", CityLifeConfigParams.DEVICE_IDENTIFIER);
				parameters.put("PageName", "cl_addOrderId.aspx");
				parameters.put("orderId", orderID);
				parameters.put("cityCash", cityCash);

				String response;
				try {
					response = ConnectionManager.sendRequest(parameters);

					// A null, empty or single-space reply, or one containing "Failure" or
					// "failure", is treated as unreported, and the order is queued for a later
					// send.
					if (response == null || response.equals("") || response.equals(" ") || response.contains("Failure") || response.contains("failure")) {

						addPendingOrder(orderID, cityCash);
					}

				}
				catch (CLException e) {
					Methods.CLDebugger.printException(e);
					addPendingOrder(orderID, cityCash);
				}

			};

		}.start();

	}

	/**
	 * orderID is parsed as a long and cityCash as an int, so both must be numeric strings. When
	 * StatsManager has no list yet, a new one is started and stored back.
	 */
	private void addPendingOrder(String orderID, String cityCash) {

		ArrayList<OrderInfo> listOfOrder = StatsManager.getInstance().getPendingOrderIDList();

		if (listOfOrder == null) {

			listOfOrder = new ArrayList<OrderInfo>();

		}

		OrderInfo orderInfo = new OrderInfo(Long.parseLong(orderID), Integer.parseInt(cityCash));

		listOfOrder.add(orderInfo);

		StatsManager.getInstance().setPendingOrderIDList(listOfOrder);

	}

	private void showAlertDialogInNormalCase(String alertMessage) {

		System.gc();
		System.gc();
		CLDialog alertDialog = null;
		// Errors while building or showing the dialog are only logged, so the purchase handling
		// that follows continues.
		try {
			alertDialog = new CLDialog(BillingManager.this.baseActivity, alertMessage, null);
			alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			alertDialog.show();
		}
		catch (Exception e) {
			Methods.CLDebugger.printException(e);

		}
	}

	public void unRegisterBillingManager() {

		// Passes the observer built by the last registerBillingObserver call, or null if it was
		// never called.
		BillingController.unregisterObserver(mBillingObserver);

	}

}
