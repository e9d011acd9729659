/*
 * Shows a message in a full-screen translucent dialog built from the alert layout. Its single OK
 * button goes to the caller's listener or, when that is null, to this dialog's own onClick.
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
 * One-button alert. The OK listener, when given, must dismiss the dialog itself; without one OK
 * just dismisses it.
 */
public class CLDialog extends Dialog implements View.OnClickListener {

	public CLDialog(Context context, String message, View.OnClickListener okListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// Has to run before setContentView, since a window feature cannot be requested once the
		// content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.citylife_dialog);

		TextView txtMessage = (TextView) findViewById(R.id.tv_dialog_message);
		txtMessage.setTypeface(TypeFaces.BOLD);
		txtMessage.setText(message);
		((Button) findViewById(R.id.btn_dialog_ok)).setOnClickListener(okListener != null ? okListener : this);
	}

	/**
	 * Used only when no OK listener was passed; it closes the dialog and does nothing else.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}
}
