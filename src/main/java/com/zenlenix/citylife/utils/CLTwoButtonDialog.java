/*
 * Shows a message with Cancel and buy buttons in a full-screen translucent dialog. Both buttons
 * use one handler that always dismisses this dialog. Only the buy button then opens a purchase
 * dialog, chosen by whether a window id was given.
 */
package com.zenlenix.citylife.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenlenix.citylife.R;
import com.zenlenix.citylife.utils.CityLifeConfigParams.TypeFaces;

/**
 * A message with Cancel and a buy button. The buy button opens the dialog named by the window
 * id: none opens BuyCityCashDialog, 1 opens ConvertCashIntoSuppliesDialog.
 */
public class CLTwoButtonDialog extends Dialog implements View.OnClickListener {

	private Context contxt;
	/**
	 * onClick only checks null versus non-null: any non-null value, not just 1, opens
	 * ConvertCashIntoSuppliesDialog.
	 */
	private Integer optionalWindowID;

	public CLTwoButtonDialog(Context context, String message, Integer optionalWindowID) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.citylife_twobutton_dialog);
		this.contxt = context;
		this.optionalWindowID = optionalWindowID;

		TextView txtMessage = (TextView) findViewById(R.id.tv_dialog_message);
		txtMessage.setTypeface(TypeFaces.BOLD);
		txtMessage.setText(message);
		((Button) findViewById(R.id.btn_dialog_cancel)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_dig_buy)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.btn_dig_buy) {
			Dialog dialog = optionalWindowID == null ? new BuyCityCashDialog(contxt)
					: new ConvertCashIntoSuppliesDialog(contxt);
			// Set before show so the new dialog opens with the shared dialog animation.
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.show();
		}
	}
}
