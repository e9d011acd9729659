package com.zenlenix.engine.refurbishedobjects;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * This class is intended to help layer's players to distribute the touch for all the objects within the layer.
 */
public class TouchDistributor implements IOnSceneTouchListener{
	/**
	 * List of listeners.
	 */
	private ArrayList<IOnSceneTouchListener> touchListeners;
	
	/**
	 * Constructor.
	 */
	public TouchDistributor(){
		super();
		touchListeners = new ArrayList<IOnSceneTouchListener>();
	}
	
	/**
	 * Add inner entity to the list. 
	 * @param IOsceneTouchListener Inner object that needs an event.
	 */
	public void addTouchListener(IOnSceneTouchListener IOsceneTouchListener){
		touchListeners.add(IOsceneTouchListener);
	}
	
	/**
	 * Remove inner entity from the list.
	 * @param IOsceneTouchListener Inner object that doesn't need an event.
	 */
	public void removeTouchListener(IOnSceneTouchListener IOsceneTouchListener){
		touchListeners.remove(IOsceneTouchListener);
	}

	/**
	 * When touching screen - this method handles all the inner entities that use events.
	 * @param pScene			The scene that contain the entity.
	 * @param pSceneTouchEvent	The touch event.
	 */
	@Override
	public boolean   onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Listeners are tried in the order they were added; the first one returning true consumes
		// the event and later listeners never see it.
		for (int i = 0; i < touchListeners.size(); i++){
			// Index loop reads the size each pass, so a listener removed during dispatch shifts
			// later ones and one may be skipped.
			if(touchListeners.get(i).onSceneTouchEvent(pScene, pSceneTouchEvent))
			{
				return true;
			}
		}
		// False only when the list is empty or every listener declined the touch.
		return false;
	}
}
