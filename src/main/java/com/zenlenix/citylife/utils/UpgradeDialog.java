/*
 * Full-screen translucent dialog that shows a caller-supplied message above a cancel button and an
 * upgrade button. The left handler is attached to the cancel button and the right one to the
 * upgrade button. The dialog adds no click behaviour of its own, so it stays open unless a handler
 * dismisses it.
 */
package com.zenlenix.citylife.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenlenix.citylife.R;

public class UpgradeDialog extends Dialog {

	private TextView txtMessage;
	private Button btnCancel, btnUpgrade;
	private Context contxt;

	public UpgradeDialog(Context context, String message,
			View.OnClickListener leftButtonClick,
			View.OnClickListener rightButtonClick) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.upgrade_dialog);
		contxt = context;
		setBasicContents(message, leftButtonClick, rightButtonClick);
	}

	/**
	 * Must run after setContentView, since findViewById searches the inflated upgrade_dialog
	 * layout and finds nothing before it exists.
	 */
	private void setBasicContents(String message,
			View.OnClickListener leftButtonClick,
			View.OnClickListener rightButtonClick) {
		txtMessage = (TextView) findViewById(R.id.tv_dialog_message);
		txtMessage.setText(message);

		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(leftButtonClick);
		
		btnUpgrade = (Button) findViewById(R.id.btn_upgrade);
		btnUpgrade.setOnClickListener(rightButtonClick);

	}

}
