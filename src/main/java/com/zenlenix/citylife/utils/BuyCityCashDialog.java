/*
 * Lists eight purchase rows plus close and offers buttons; each row sends an in-app billing
 * purchase request through BillingController with its own fixed product id, then dismisses. The
 * constructor order matters: setContentView must run before initLyaout, since findViewById finds
 * nothing until the layout is set, and initLyaout must run before setActinListener, which would
 * otherwise call methods on null fields.
 */
package com.zenlenix.citylife.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zenlenix.citylife.R;

import net.robotmedia.billing.BillingController;

public class BuyCityCashDialog extends Dialog implements View.OnClickListener {

	/**
	 * Passed to every purchase request, and cleared when the dialog stops.
	 */
	private Context mContext = null;

	public BuyCityCashDialog(Context context) {
		super(context,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		setContentView(R.layout.buy_city_cash_dialog);
		initLyaout();
		setActinListener();
	}

	/**
	 * Each of the eight rows maps to exactly one product id in onClick.
	 */
	private LinearLayout llItem1, llItem2, llItem3, llItem4, llItem5, llItem6,
			llItem7, llItem8;
	private ImageButton ibClose, ibBetterOffers;

	private void initLyaout() {

		llItem1 = (LinearLayout) findViewById(R.id.rl_cc_item1);

		llItem2 = (LinearLayout) findViewById(R.id.rl_cc_item2);

		llItem3 = (LinearLayout) findViewById(R.id.rl_cc_item3);

		llItem4 = (LinearLayout) findViewById(R.id.rl_cc_item4);

		llItem5 = (LinearLayout) findViewById(R.id.rl_cc_item5);

		llItem6 = (LinearLayout) findViewById(R.id.rl_cc_item6);

		llItem7 = (LinearLayout) findViewById(R.id.rl_cc_item7);

		llItem8 = (LinearLayout) findViewById(R.id.rl_cc_item8);

		ibClose = (ImageButton) findViewById(R.id.btn_close_cc);

		ibBetterOffers = (ImageButton) findViewById(R.id.ib_betteroffers);

	}

	private void setActinListener() {

		llItem1.setOnClickListener(this);

		llItem2.setOnClickListener(this);

		llItem3.setOnClickListener(this);

		llItem4.setOnClickListener(this);

		llItem5.setOnClickListener(this);

		llItem6.setOnClickListener(this);

		llItem7.setOnClickListener(this);

		llItem8.setOnClickListener(this);

		ibClose.setOnClickListener(this);

		ibBetterOffers.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		// The clicked view's id picks the action; the row ids rl_cc_item1 to rl_cc_item8 map in
		// order to the product ids cc10 up to cc1000.
		switch (view.getId()) {

		case R.id.btn_close_cc:
			dismiss();
			break;

		case R.id.rl_cc_item1:
			// The purchase request is sent before dismiss, while mContext is still set; the third
			// argument is passed as true for every row.
			BillingController.requestPurchase(mContext, "cc10", true);
			dismiss();
			break;

		case R.id.rl_cc_item2:
			BillingController.requestPurchase(mContext, "cc40", true);
			dismiss();
			break;

		case R.id.rl_cc_item3:
			BillingController.requestPurchase(mContext, "cc80", true);
			dismiss();
			break;

		case R.id.rl_cc_item4:
			BillingController.requestPurchase(mContext, "cc160", true);
			dismiss();
			break;

		case R.id.rl_cc_item5:
			BillingController.requestPurchase(mContext, "cc320", true);
			dismiss();
			break;

		case R.id.rl_cc_item6:
			BillingController.requestPurchase(mContext, "cc500", true);
			dismiss();
			break;

		case R.id.rl_cc_item7:
			BillingController.requestPurchase(mContext, "cc800", true);
			dismiss();
			break;

		case R.id.rl_cc_item8:
			BillingController.requestPurchase(mContext, "cc1000", true);
			dismiss();
			break;

		// Opens a web page with the standard VIEW action, started from the base activity context
		// rather than mContext.
		case R.id.ib_betteroffers:
			Intent forumIntent = new Intent(
					"android.intent.action.VIEW",
					Uri.parse("http://www.studio.example/forums/viewtopic.php?f=68&t=2488"));
			GameConfig.getBaseActivityContext().startActivity(forumIntent);
			dismiss();
			break;

		}

	}

	@Override
	protected void onStop() {
		// Drops the context reference when the dialog stops; the field is not restored, so it
		// stays null after this.
		mContext = null;
		System.gc();
		super.onStop();
	}

}
