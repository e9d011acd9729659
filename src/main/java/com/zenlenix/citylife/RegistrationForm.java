/*
 * Presents a full-screen form for city name, postal code and an optional email, prefilled from
 * intent extras, and returns them to the caller. A valid submit finishes with RESULT_OK and the
 * extras NAME, POSTALCODE and EMAIL; an invalid one shows a dialog and keeps the form open. Back,
 * Home or the activity stopping finishes it with RESULT_CANCELED. Creating the form also switches
 * on the tutorial start flag in GameConfig.
 */
package com.zenlenix.citylife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlenix.citylife.utils.CLDialog;
import com.zenlenix.citylife.utils.CLInputFieldsValidator;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.GameConfig;

public class RegistrationForm extends Activity implements View.OnClickListener {

	Button submitButoon = null;
	EditText nameTextBox = null;
	EditText postalCodeTextBox = null;
	EditText emailIdTextBox = null;
	CLDialog clDialog = null;
	
	
	View.OnClickListener submitButtonClickListner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window win = getWindow();

		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		requestWindowFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.registrationmenu);

		// Extras are optional: each field is filled only when the bundle exists and holds that
		// key.
		final Bundle bundle = getIntent().getExtras();

		this.submitButoon = (Button) findViewById(R.id.btn_submit_form);

		this.nameTextBox = (EditText) findViewById(R.id.etxt_registration_name);
		if (bundle != null && bundle.getString("cityName") != null) {
			nameTextBox.setText(bundle.getString("cityName"));
		}
		this.postalCodeTextBox = (EditText) findViewById(R.id.etxt_registration_postalcode);
		if (bundle != null && bundle.getString("postalCode") != null) {
			postalCodeTextBox.setText(bundle.getString("postalCode"));
		}
		
		this.emailIdTextBox = (EditText) findViewById(R.id.etxt_registration_email);
		if (bundle != null && bundle.getString("emailId") != null) {
			emailIdTextBox.setText(bundle.getString("emailId"));
		}
		
		TextView txtv_register = (TextView) findViewById(R.id.txtv_registration_title);
		txtv_register.setTypeface(CityLifeConfigParams.TypeFaces.BOLD);
		
		TextView txtv_nameregister = (TextView) findViewById(R.id.txtv_registration_name);
		txtv_nameregister.setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		
		TextView txtv_postalcoderegister = (TextView) findViewById(R.id.txtv_registration_postalcode);
		txtv_postalcoderegister.setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		
		TextView txtv_emailregister = (TextView) findViewById(R.id.txtv_registration_email);
		txtv_emailregister.setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
				
		// Turns on the tutorial flag that Map.verifyBuildingRefurbishedTMXTileId reads, so opening
		// the form starts the tutorial placement rules.
		GameConfig.getInstance().startCityLifeTutorial(true);

		
		submitButoon.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_HOME) {
			this.setResult(RESULT_CANCELED, null);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		// Leaving the screen in any way counts as a cancel, so the form never resumes after being
		// stopped.
		this.setResult(RESULT_CANCELED, null);
		finish();
		super.onStop();
	}

	public void showAlertDialog(final String message) {
		// Runs on the UI thread so it can be called from any thread. Any failure while building or
		// showing the dialog is swallowed, and no alert appears.
		this.runOnUiThread(new Runnable() {
			public void run() {
				clDialog = null;
				System.gc();
				System.gc();
				try {
					clDialog = new CLDialog(RegistrationForm.this,
							message, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							clDialog.dismiss();
							System.gc();
						}
					});
					clDialog.show();
				} catch (Exception e) {
					System.gc();
				}

			}
		});
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the typed text under the same keys used for the intent extras.
		outState.putString("cityName", nameTextBox.getText().toString());
		outState.putString("postalCode", postalCodeTextBox.getText().toString());
		outState.putString("emailId", emailIdTextBox.getText().toString());		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, so restored text replaces the values prefilled from the
		// extras.
		super.onRestoreInstanceState(savedInstanceState);
		
		if(savedInstanceState.containsKey("cityName") && savedInstanceState.getString("cityName") != null) {
			nameTextBox.setText(savedInstanceState.getString("cityName")+"");
		}
		if(savedInstanceState.containsKey("postalCode") && savedInstanceState.getString("postalCode") != null) {
			postalCodeTextBox.setText(savedInstanceState.getString("postalCode")+"");
		}
		if(savedInstanceState.containsKey("emailId") && savedInstanceState.getString("emailId") != null) {
			emailIdTextBox.setText(savedInstanceState.getString("emailId")+"");
		}
			
	
	}

	@Override
	public void onClick(View v) {
		String name = nameTextBox.getText().toString();
		String postalCode = postalCodeTextBox.getText().toString();
		String emailId = emailIdTextBox.getText().toString();
		boolean isValid = true;
		
		// The checks form an else-if chain, so only the first failing field is reported. The name
		// must be 4 to 15 characters long; for example, "Ab1" fails on length alone.
		if (!(name.length() >= 4 && name.length() <= 15 && CLInputFieldsValidator.validateAlphaNumeric(name, name.length()))) {
			isValid = false;
			showAlertDialog("Please enter valid City Name. Can only contain alphabets and numbers and should be between 4 and 20 characters.");
			Log.e("Test","Please enter valid City Name. Can only contain alphabets and numbers and should be between 4 and 20 characters.");
		} else if (!(postalCode.length() >= 1 && CLInputFieldsValidator.validateAlphaNumeric(postalCode, postalCode.length()))) {
			isValid = false;
			showAlertDialog("Please enter valid Postal Code. Can only contain numbers.");
			Log.e("Test","Please enter valid Postal Code. Can only contain numbers.");
		} else if(emailId !=null && emailId.length()>0 && !(CLInputFieldsValidator.validateEmailAddress(emailId))){
			isValid = false;
			showAlertDialog("Please enter valid Email Address.");
			Log.e("Test","Please enter valid Email Address.");
		}
		
		
		
		if (isValid) {
			Intent data = new Intent();
			data.putExtra("NAME", name);
			data.putExtra("POSTALCODE", postalCode);
			data.putExtra("EMAIL", emailId);
			this.setResult(RESULT_OK, data);
			finish();
		} 
		
	}

@Override
protected void onDestroy() {
	super.onDestroy();
	
	submitButoon = null;
	nameTextBox = null;
	postalCodeTextBox = null;
	emailIdTextBox = null;
	submitButtonClickListner = null;
	// Dismisses any open dialog before the reference is dropped.
	if (clDialog != null) {
		clDialog.dismiss();
		clDialog = null;
	}

	for (int i = 0; i < 6; i++) {
		System.gc();
	}
	
}

}
