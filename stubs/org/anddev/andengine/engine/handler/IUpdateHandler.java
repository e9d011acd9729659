// Stand-in for AndEngine's IUpdateHandler: called with the seconds elapsed on every engine tick.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	public void onUpdate(final float pSecondsElapsed);

	public void reset();
}
