// Stand-in for AndEngine's MultiTouchException: thrown where multitouch is not supported.
package org.anddev.andengine.extension.input.touch.controller;

public class MultiTouchException extends Exception {
	private static final long serialVersionUID = 1L;
}
