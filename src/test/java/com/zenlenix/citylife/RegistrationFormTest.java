/*
 * Launches the game for a fixed device through GameHost and follows the splash screen to the
 * registration form. It checks that the form's views exist with the right types, then submits
 * three empty fields. The form must answer with a CLDialog and stay open.
 */
package com.zenlenix.citylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlenix.citylife.host.GameHost;
import com.zenlenix.citylife.utils.CLDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A new device is sent to the registration form; its views are there, and an empty submit is refused with the name check's message. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationFormTest {

	@Test
	public void emptyFormShowsTheNameMessage() throws Exception {
		// Starts the local server, if needed, and gives the device this ID before the splash
		// screen is built.
		SplashScreen splash = GameHost.launch("356938035643809");
		RegistrationForm form = GameHost.follow(splash, RegistrationForm.class);
		assertEquals("Register your City", ((TextView) form.findViewById(R.id.txtv_registration_title)).getText().toString());
		assertTrue(form.findViewById(R.id.etxt_registration_name) instanceof EditText);
		assertTrue(form.findViewById(R.id.etxt_registration_postalcode) instanceof EditText);
		assertTrue(form.findViewById(R.id.etxt_registration_email) instanceof EditText);
		assertTrue(form.findViewById(R.id.btn_submit_form) instanceof Button);

		// Because the refused form is not finishing, submit hands no result back to the splash
		// screen.
		GameHost.submit(splash, form, "", "", "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CLDialog && dialog.isShowing());
		// With all three fields empty, the message is the city-name one.
		assertEquals("Please enter valid City Name. Can only contain alphabets and numbers and should be between 4 and 20 characters.",
				((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
		assertFalse(form.isFinishing());
	}
}
