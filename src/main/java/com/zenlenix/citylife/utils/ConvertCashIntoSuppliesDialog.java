/*
 * Lets the player turn city cash into supplies at 35 per unit. The entry field starts at 0 and has
 * a live preview, and the convert button posts the conversion to the activity's dialog handler.
 * Besides the cash check, a conversion needs room in the player's goods storage: the supplies to
 * add are compared with max goods minus current goods. On success, cash is deducted, goods are
 * added, the menu UI refreshes and the dialog closes.
 */
package com.zenlenix.citylife.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.managers.BuildManager;
import com.zenlenix.citylife.managers.StatsManager;
import com.zenlenix.citylife.utils.CityLifeConfigParams.TypeFaces;

public class ConvertCashIntoSuppliesDialog extends Dialog implements View.OnClickListener, View.OnKeyListener {
	
	/**
	 * Must be a StartCityLife, since it is cast to one for the handler, the strings and the
	 * alerts.
	 */
	private Context contxt;

	public ConvertCashIntoSuppliesDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.convert_into_supplies);
		this.contxt = context;
		
		((ImageButton)findViewById(R.id.imb_convert_coins)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btn_cross_coins)).setOnClickListener(this);
		((EditText)findViewById(R.id.edt_cash_amount)).setOnKeyListener(this);
		
		((TextView)findViewById(R.id.tv_obtain_coins)).setText("0 Supplies");
		((EditText)findViewById(R.id.edt_cash_amount)).setText("0");
		// A soft keyboard sends no key events, so the preview also follows the text itself.
		((EditText)findViewById(R.id.edt_cash_amount)).addTextChangedListener(new TextWatcher() {
			// Registered after the field is set to "0", so that initial text leaves the "0
			// Supplies" label as it is.
			public void afterTextChanged(Editable s) { updateCoinsStatus(); }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
		
		((TextView)findViewById(R.id.tv_obtain_coins)).setTypeface(TypeFaces.BOLD_ITALIC);
		((TextView)findViewById(R.id.tv_got_cash)).setTypeface(TypeFaces.BOLD_ITALIC);
		((TextView)findViewById(R.id.tv_equals)).setTypeface(TypeFaces.BOLD);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The conversion runs later on the activity's dialog handler, not inside this click
			// callback.
			case R.id.imb_convert_coins:
				((StartCityLife)contxt).getDialogHandler().post(new Runnable() {
					
					@Override
					public void run() {
						convertCashIntoCoins();
					}
				});
				break;
			case R.id.btn_cross_coins:
				dismiss();
				System.gc();
				break;
		}
	}
	
	private void convertCashIntoCoins(){
		// Starts true and is cleared when the capacity check fails, which skips the transfer.
		boolean hasGoodCapacity = true;
		String msgCash = ((EditText)findViewById(R.id.edt_cash_amount)).getText().toString().trim();
		StatsManager statsManager = StatsManager.getInstance();
		if(validateCash(msgCash,true)) {
			int convertedCash = Integer.parseInt(msgCash);
			if(convertedCash > 0){
				if(statsManager.getUserCityCash() >= convertedCash){
					// each unit of city cash buys 35 supplies
					if((statsManager.getUserMaxGoods() - statsManager.getUserGoods())< convertedCash*35){
						hasGoodCapacity = false;
						showAlertDialog(((StartCityLife)contxt).getString(R.string.msg_supplies_capacity_exceeds));
					}
					if (hasGoodCapacity) {
						statsManager.addCityCash(-convertedCash);
						statsManager.addUserGoods(convertedCash* 35);
						GameConfig.getInstance().getMenu().setAllUI();
						dismiss();
						System.gc();
					}
				} else {
					// With too little cash, this toast does not show the balance; the buy dialog
					// then opens.
					Methods.OutputFormater.toast(GameConfig.getBaseActivityContext().getString(R.string.msg_not_enough_citycash));
					BuildManager.getInstance().openBuyCCCashDig();
				}
			} else{
				// A parseable value of zero or below, such as "-5", ends here.
				showAlertDialog(((StartCityLife)contxt).getString(R.string.valid_cash_amount_positive));
			}
		}
	}
	
	
	/**
	 * Returns true only when Integer.parseInt accepts the text; empty text, non-digits and values
	 * beyond int range fail. isShowDialog lets the live preview validate without alerts.
	 */
	private boolean validateCash(String msgCash,boolean isShowDialog) {
		 boolean validated=true;
		 try
		 {
			  Integer.parseInt(msgCash);
		 }
		 catch(Exception e)
		 {
			 if (isShowDialog) {
				 showAlertDialog(contxt.getString(R.string.valid_cash_amount_integer));
			}
			 validated=false;
		 }
		 return validated;
	}

	
	private void showAlertDialog(String message) {
		((StartCityLife)contxt).showAlertDialogInNormalCase(message);	
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key release refreshes the preview. Returning false lets the field still handle the
		// key itself.
		if(event.getAction() == KeyEvent.ACTION_UP){
			updateCoinsStatus();
		}
		return false;
	}
	
	/**
	 * Preview at 35 per unit: "4" shows the formatted 140 plus " Supplie" and then the appended
	 * "s". For values of 1 or less, no "s" is added. Invalid text leaves the label unchanged.
	 */
	private void updateCoinsStatus(){
		String msgCash = ((EditText)findViewById(R.id.edt_cash_amount)).getText().toString().trim();
	
		if(validateCash(msgCash,false))
		{
			((TextView)findViewById(R.id.tv_obtain_coins)).setText(Methods.OutputFormater.getFormattedCash(Integer.parseInt(msgCash)*35) + 
					" Supplie");
				if (Integer.parseInt(msgCash)>1) {
					((TextView)findViewById(R.id.tv_obtain_coins)).setText(((TextView)findViewById(R.id.tv_obtain_coins)).getText().toString() + "s");	
				}
		}
	}
}
