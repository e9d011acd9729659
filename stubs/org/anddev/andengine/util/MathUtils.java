// Stand-in for AndEngine's MathUtils: the one helper the game calls.
package org.anddev.andengine.util;

public class MathUtils {
	/** The smallest power of two that is at least pNumber (1 for pNumber <= 1). */
	public static int nextPowerOfTwo(final int pNumber) {
		return pNumber <= 1 ? 1 : Integer.highestOneBit(pNumber - 1) << 1;
	}
}
