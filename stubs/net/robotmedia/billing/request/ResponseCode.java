/*
 * Stand-in for the robotmedia billing library's ResponseCode: the answers BillingController gives.
 */
package net.robotmedia.billing.request;

public enum ResponseCode {
	/**
	 * Only two codes here; the library also has error and unavailable codes.
	 */
	RESULT_OK, RESULT_USER_CANCELED
}
