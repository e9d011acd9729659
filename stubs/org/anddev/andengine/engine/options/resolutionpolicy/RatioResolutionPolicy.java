// Stand-in for AndEngine's RatioResolutionPolicy: the screen is used as it is, so it holds nothing; no rendering.
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
