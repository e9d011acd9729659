/*
 * Builds a full-screen translucent dialog from the confirmation layout and shows the given message
 * in the bold typeface. The Yes and No buttons are wired either to the caller's listeners or, when
 * a listener is null, to this dialog's own onClick, which only dismisses.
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
 * Yes/No question. Each listener, when given, must dismiss the dialog itself; a missing one just
 * dismisses it.
 */
public class CLConfirmationDialog extends Dialog implements View.OnClickListener {

	public CLConfirmationDialog(Context context, View.OnClickListener yesListener,
			View.OnClickListener noListener, String message) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// Must come before setContentView, because Android rejects a window feature request made
		// after content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirmation_dialog);

		TextView txtMessage = (TextView) findViewById(R.id.tv_confirmation_dialog_message);
		txtMessage.setTypeface(TypeFaces.BOLD);
		txtMessage.setText(message);
		((Button) findViewById(R.id.btn_confirmation_yes)).setOnClickListener(yesListener != null ? yesListener : this);
		((Button) findViewById(R.id.btn_confirmation_no)).setOnClickListener(noListener != null ? noListener : this);
	}

	/**
	 * Reached only from a button whose listener was passed as null.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}
}
