package com.zenlenix.citylife.utils;

/**
 * Checks of the registration form's fields.
 */
public class CLInputFieldsValidator {

	/** True when the first length characters are letters (a-z, A-Z) or digits. */
	public static boolean validateAlphaNumeric(String text, int length) {
		// Throws StringIndexOutOfBoundsException when text is shorter than length. A length of 0
		// gives "", which fails the + and returns false.
		return text.substring(0, length).matches("[a-zA-Z0-9]+");
	}

	public static boolean validateEmailAddress(String email) {
		return email.matches("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}");
	}
}
