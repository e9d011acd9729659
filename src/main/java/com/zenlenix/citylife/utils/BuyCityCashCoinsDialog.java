/*
 * Shows a full-screen translucent menu whose buttons either just close it or close it and open a
 * follow-up purchase dialog. The follow-up dialog is not built inside onClick: a Runnable is
 * posted to the activity's dialog handler, so the new dialog is created only after this click
 * returns. Both purchase branches cast the stored context to StartCityLife, so a dialog opened
 * from any other context fails with ClassCastException on those clicks.
 */
package com.zenlenix.citylife.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;

public class BuyCityCashCoinsDialog extends Dialog implements View.OnClickListener{

	/**
	 * Kept for the click handler, which uses it to reach the activity's handler and to build the
	 * next dialog.
	 */
	private Context contxt;
	
	public BuyCityCashCoinsDialog(Context context) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_coins_cash);
		contxt = context;
		((Button) findViewById(R.id.btn_tapjoy_offer)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.imb_buy_cash)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.imb_buy_coins)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.btn_cross)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
		
		case R.id.btn_cross:
			
			this.dismiss();
			System.gc();
			break;
		case R.id.imb_buy_cash:
			
			// Dismissed before posting, so the posted dialog never opens over this one.
			this.dismiss();
			System.gc();
			
			((StartCityLife)contxt).getDialogHandler().post(new Runnable() {

				@Override
				public void run() {
					// Any failure while building or showing the cash dialog is swallowed, leaving
					// no dialog open, while the analytics event below still fires.
					try{
						BuyCityCashDialog cc = new BuyCityCashDialog(contxt);
						cc.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
						cc.show();
					}
					catch(Exception e){

					}
				}
			});
			Methods.FlurryIntegration.manageEvent("Credit Card Transaction Screen");
			break;
		
		case R.id.imb_buy_coins:
			
			this.dismiss();
			System.gc();
			
			((StartCityLife)contxt).getDialogHandler().post(new Runnable() {

				@Override
				public void run() {
					try{
						ConvertCashIntoCoinsDialog convertCashIntoCoinsDialog = new ConvertCashIntoCoinsDialog(contxt);
						convertCashIntoCoinsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
						convertCashIntoCoinsDialog.show();
					}
					catch(Exception e){

					}
				}
			});
			Methods.FlurryIntegration.manageEvent("Coins Convert Screen");
			
			break;
		// This button only closes the dialog; nothing else is opened.
		case R.id.btn_tapjoy_offer:
			this.dismiss();
			System.gc();
			break;
		}
	}

	
	
}
