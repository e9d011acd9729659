package com.zenlenix.citylife.exception;

/**
 * The game's checked exception. The error code picks the alert shown by the activities:
 * 2010 server not responding, 2011 internal error, 2012 file error, 2013 database error,
 * 2014 map not loaded, 2015 game CIH software, 2016 power off crash; any other code shows the
 * message.
 */
public class CLException extends Exception {

	private static final long serialVersionUID = 1L;

	private int errorCode;

	/**
	 * With this constructor the error code stays 0, which matches none of the listed codes, so the
	 * activities show the message.
	 */
	public CLException(String message) {
		super(message);
	}

	/**
	 * The code chooses the alert, so pass one of the listed codes whenever a specific alert is
	 * wanted.
	 */
	public CLException(String message, Throwable cause, int errorCode) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
