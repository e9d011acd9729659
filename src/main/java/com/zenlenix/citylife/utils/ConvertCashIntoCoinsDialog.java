/*
 * Lets the player turn city cash into coins at 100 coins per unit. The entry field starts at 0,
 * and a preview label updates on key release and on every text change. The preview shows the coin
 * total without raising alerts for bad input. The convert button posts the conversion to the
 * activity's dialog handler. There the amount is validated, checked against the player's cash and
 * applied through StatsManager, and then the menu UI refreshes and the dialog closes.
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

public class ConvertCashIntoCoinsDialog extends Dialog implements
		View.OnClickListener, View.OnKeyListener {
	
	/**
	 * Must be a StartCityLife, since it is cast to one for the handler, the strings and the
	 * alerts.
	 */
	private Context contxt;

	public ConvertCashIntoCoinsDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.convert_into_coins);
		this.contxt = context;
		
		((ImageButton)findViewById(R.id.imb_convert_coins)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btn_cross_coins)).setOnClickListener(this);
		((EditText)findViewById(R.id.edt_cash_amount)).setOnKeyListener(this);
		
		((TextView)findViewById(R.id.tv_obtain_coins)).setText("0 Coins");
		((EditText)findViewById(R.id.edt_cash_amount)).setText("0");
		// A soft keyboard sends no key events, so the preview also follows the text itself.
		((EditText)findViewById(R.id.edt_cash_amount)).addTextChangedListener(new TextWatcher() {
			// Registered after the field is set to "0", so that initial text leaves the "0 Coins"
			// label as it is.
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
		String msgCash = ((EditText)findViewById(R.id.edt_cash_amount)).getText().toString().trim();
		StatsManager statsManager = StatsManager.getInstance();
		// An input of 3 takes 3 city cash and adds 300 coins. A parseable value of zero or below,
		// such as "-5", gets the positive-amount alert. Too little cash shows a toast with the
		// current balance and opens the buy dialog, and this dialog stays open.
		if(validateCash(msgCash,true)) {
			int convertedCash = Integer.parseInt(msgCash);
			if(convertedCash > 0){
				if(statsManager.getUserCityCash() >= convertedCash){
					statsManager.addCityCash(
							(-convertedCash));
					// each unit of city cash buys 100 coins
					statsManager.addCoins(convertedCash*
							100);
					GameConfig.getInstance().getMenu().setAllUI();
					dismiss();
					System.gc();
					
				} else {
					Methods.OutputFormater.toast(((StartCityLife)contxt).getString(R.string.valid_cash_amount_not_enough, new StringBuilder(String.valueOf(statsManager.getUserCityCash())).toString()));
					BuildManager.getInstance().openBuyCCCashDig();
				}
			} else{
				showAlertDialog(((StartCityLife)contxt).getString(R.string.valid_cash_amount_positive));
			}
		}
	}
	
	
	/**
	 * Returns true only when Integer.parseInt accepts the text; empty text, non-digits and values
	 * beyond int range fail. isShowDialog chooses whether a failure shows the integer alert, so
	 * the live preview can validate silently.
	 */
	private boolean validateCash(String msgCash,boolean isShowDialog)
	{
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
	 * Preview at 100 coins per unit: "7" shows the formatted 700 plus " Coin" and then the
	 * appended "s". For "1" or "0", no "s" is added. Invalid text leaves the label as it was.
	 */
	private void updateCoinsStatus(){
		String msgCash = ((EditText)findViewById(R.id.edt_cash_amount)).getText().toString().trim();
	
		if(validateCash(msgCash,false))
		{
			((TextView)findViewById(R.id.tv_obtain_coins)).setText(Methods.OutputFormater.getFormattedCash(Integer.parseInt(msgCash)*100) + 
					" Coin");
				if (Integer.parseInt(msgCash)>1) {
					((TextView)findViewById(R.id.tv_obtain_coins)).setText(((TextView)findViewById(R.id.tv_obtain_coins)).getText().toString() + "s");	
				}
				
		}
		
	}
}
