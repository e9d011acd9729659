/*
 * Builds the on-screen HUD shown while viewing a friend's city. It has a home button, a city-info
 * panel that slides out from the left edge behind an arrow tab, and a sound on/off toggle. The
 * constructor creates every text and sprite first, then positions them and adds them to the top
 * layer, then opens the panel. Opening and closing run as chained AndEngine modifiers: the arrow
 * pulses, then the panel and arrow slide together. The shared isCityNameMenuOpened and
 * isCityNameMenuLocked flags keep the toggle consistent while an animation is still running.
 */
package com.zenlenix.citylife;

import android.view.MotionEvent;

import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.managers.TextureManager;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.Methods;

import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * As a HUD, its entities and touch areas belong to the camera overlay rather than the game scene,
 * so they keep their screen positions when the camera moves.
 */
public class FriendMenu extends HUD 
{
 //---------------------------------------------------------------------
	// VARIABLES
	//---------------------------------------------------------------------
	
	private boolean isCityNameMenuOpened = false;
    /**
     * Set to true as soon as a toggle starts and set back to false only in the listener of the
     * arrow's final move, so arrow taps during the roughly 0.22 second animation are ignored.
     */
    private boolean isCityNameMenuLocked = false; 
    
    /**
     * Texture regions and the stroke font come from this singleton; every sprite region and the
     * city name font are read from it.
     */
    private TextureManager mTextureManager = TextureManager.getInstance();
	/**
	 * Supplies the friend's city info, the regular font, the build menu whose height places the
	 * panel, and the friend-view flag that the home button clears.
	 */
	private GameConfig mGameConfig = GameConfig.getInstance();
	/**
	 * Assigned only by the three-argument constructor; the home, sound and music calls all go
	 * through it.
	 */
	private StartCityLife mStartCityLife;
	
	
	//---------------------------------------------------------------------
	// Sprites
	//---------------------------------------------------------------------
	
    //--For Home-------------------------------------------------------
    private Sprite mHomeBtn;
    
    //--For CityName----------------------------------------------------
    private Sprite mCityNameMenuArrow;
    /**
     * The panel background; while closed it sits mostly off-screen to the left, with only a strip
     * as wide as the arrow plus 10 pixels showing.
     */
    private Sprite mCityNameMenuBG;
    /**
     * The three texts are hidden while the panel is closed and are placed relative to the panel
     * each time it finishes opening.
     */
    private ChangeableText mCityNameText;
    private ChangeableText mCityPopulationText;
    private ChangeableText mCityLevelText;
    
    //--For Sound-------------------------------------------------------
    private Sprite mSoundEnable;
    /**
     * Only one of the two sound sprites is shown at a time, and only while the panel is open; both
     * share the same position.
     */
    private Sprite mSoundDisable;
    
    //---------------------------------------------------------------------
	// CONSTRUCTORS
	//---------------------------------------------------------------------
	public FriendMenu(){}
	
	/**
	 * The order of calls matters: the sprites must exist before addFriendMenuSpriteOnTopLayer
	 * positions them, and the panel must be positioned before showCityNameMenu reads its
	 * coordinates. Exceptions thrown while creating sprites propagate to the caller.
	 */
	public FriendMenu(float pCameraWidth, float pCameraHeight,
			StartCityLife mStartCityLife) throws CLException,Exception
	{	
		
		// Must be set before createSoundSprite, which starts the background music through it.
		this.mStartCityLife = mStartCityLife;
		
		createFriendMenuText();
		
		//--For Home sprite----------------------------------------------------------
		createHomeSprite();
		
		//--For Sound sprite + Sound functionality---------------------------------------
		createSoundSprite();
		
		//--For CityName sprite ----------------------------------------------------------
        createCityNameMenuSprite();
				
		//add and position all created sprite on top layer of HUD
		addFriendMenuSpriteOnTopLayer();
        
        // The panel starts closed, so this call runs the opening branch; isCityNameMenuOpened
        // becomes true at once, although the slide finishes later.
        showCityNameMenu();
	}//FriendMenu
		
		
	//---------------------------------------------------------------------
	// METHODS
	//---------------------------------------------------------------------
	
	
	private void createFriendMenuText()
	{
		// The last argument sets the text's character capacity from the length of the placeholder:
		// 30 characters for the name and 20 each for population and level.
		mCityNameText = new ChangeableText(0, 0, mTextureManager.getStrokeFont(), "New City", "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxx".length());
		mCityPopulationText = new ChangeableText(0, 0, mGameConfig.getFont(), "Pop: 0/0", "xxxxxxxxxxxxxxxxxxxx".length());
		mCityLevelText = new ChangeableText(0, 0, mGameConfig.getFont(), "Level: ", "xxxxxxxxxxxxxxxxxxxx".length());
		
		// Without friend info the texts keep their defaults "New City", "Pop: 0/0" and "Level: ".
		// With current population 120 and maximum 300, the population text becomes "Pop: 120/300".
		if(mGameConfig.getFriendInfo() != null){
			// A null or empty name keeps "New City"; any other name is passed through
			// addLineAfterSpecificLength with 15 before it is shown.
			if(mGameConfig.getFriendInfo().getName() != null && !mGameConfig.getFriendInfo().getName().equals(""))
				mCityNameText.setText(Methods.OutputFormater.addLineAfterSpecificLength(mGameConfig.getFriendInfo().getName(), 15));
			
			mCityPopulationText.setText("Pop: "+mGameConfig.getFriendInfo().getCurPopulation()+"/"+mGameConfig.getFriendInfo().getMaxPopulation());
			mCityLevelText.setText("Level: "+mGameConfig.getFriendInfo().getLevel());
		}
		
	}//createFriendMenuText
	
	private void createHomeSprite()
	{
		// Returns the player to their own city when a touch is released on it.
		mHomeBtn = new Sprite(0, 0, mTextureManager.getHomeRegion()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, 
					float pTouchAreaLocalX,
					float pTouchAreaLocalY)
			{
				MotionEvent mMotionEvent = pSceneTouchEvent.getMotionEvent();
			
				switch (mMotionEvent.getAction()) 
				{								
					// Only the release is handled, so a press and drag that ends elsewhere does
					// nothing.
					case MotionEvent.ACTION_UP: 						
							if(isVisible()) {
								
								// The friend-view flag is cleared before the wait dialog appears
								// and before the posted reload runs.
								mGameConfig.setFriendView(false);
								// The wait dialog is shown first. The reload is posted to the
								// dialog handler, so it runs after this touch callback returns, in
								// this order: free friend resources, load the scene, release
								// friend resources.
								mStartCityLife.showWaitDialog("Loading Home...", false); 
								mStartCityLife.getDialogHandler().post(new Runnable() {
									public void run() {
										mStartCityLife.freeFriendResourcesBeforeHome();
										mStartCityLife.onLoadScene();
										mStartCityLife.releaseFriendResources();
									}
								});
							}
						break;
				}
				// Reports the touch as handled only while the sprite is visible, the same pattern
				// every sprite here uses.
				return isVisible();
			}//onAreaTouched
		};
		
	}//createHomeSprite
	
	/**
	 * The home button sits 10 pixels in from the bottom-right corner; with an 800x480 camera and a
	 * 64x64 region it lands at (726, 406). The panel's x is -panelWidth + arrowWidth + 10; with a
	 * 300 px panel and a 40 px arrow that is -250, leaving 50 px on screen. Its bottom sits 10
	 * pixels above the scaled build menu.
	 */
	private void addFriendMenuSpriteOnTopLayer()
	{
		/*----------------------------------------------------------------------
		 * ADD AND SETUP HOME SPRITE
		 *----------------------------------------------------------------------*/
		mHomeBtn.setPosition(CityLifeConfigParams.CAMERA_WIDTH - (mTextureManager.getHomeRegion().getWidth() + 10), 
				(CityLifeConfigParams.CAMERA_HEIGHT - (mTextureManager.getHomeRegion().getHeight() + 10)));
		getTopLayer().addEntity(mHomeBtn);
		registerTouchArea(mHomeBtn);
		mHomeBtn.setVisible(true);
				
		/*----------------------------------------------------------------------
		 * ADD AND SETUP CITYNAME-MENU AND CITYNAME-MENU-ARROW SPRITE
		 *----------------------------------------------------------------------*/
		mCityNameMenuBG.setPosition(-mCityNameMenuBG.getWidth() + mCityNameMenuArrow.getWidth() + 10.0f,
				(CityLifeConfigParams.CAMERA_HEIGHT - mGameConfig.getMenu().getBuildMenu().getHeightScaled() - mCityNameMenuBG.getHeight()) - 10);
		// The arrow starts at x 10, inside the visible strip of the panel, and is centred
		// vertically on the panel.
		mCityNameMenuArrow.setPosition(10, 
				(CityLifeConfigParams.CAMERA_HEIGHT - mGameConfig.getMenu().getBuildMenu().getHeightScaled() - mCityNameMenuBG.getHeight()) 
				- 10.0f + mCityNameMenuBG.getHeight() / 2.0f - mCityNameMenuArrow.getHeight() / 2.0f);
		
		// The panel is added before the arrow so the arrow is drawn over it.
		getTopLayer().addEntity(mCityNameMenuBG);
		getTopLayer().addEntity(mCityNameMenuArrow);
		
		registerTouchArea(mCityNameMenuBG);
        registerTouchArea(mCityNameMenuArrow);
        
        mCityNameMenuBG.setVisible(true);
		mCityNameMenuArrow.setVisible(true);
		
		/*----------------------------------------------------------------------
		 * ADD  AND SETUP CITYNAME,CITYPOPULATION,CITYLEVEL TEXT
		 *----------------------------------------------------------------------*/
		getTopLayer().addEntity(mCityNameText);
		getTopLayer().addEntity(mCityPopulationText);
		getTopLayer().addEntity(mCityLevelText);
		
		// The texts stay hidden until the opening slide finishes; that listener makes them
		// visible.
		mCityNameText.setVisible(false);
		mCityPopulationText.setVisible(false);
		mCityLevelText.setVisible(false);
		
		/*----------------------------------------------------------------------
		 * ADD AND SETUP SOUND DISABLE SPRITE
		 *----------------------------------------------------------------------*/
		getTopLayer().addEntity(mSoundDisable);
		
		/*----------------------------------------------------------------------
		 * ADD AND SETUP SOUND ENABLE SPRITE
		 *----------------------------------------------------------------------*/
		getTopLayer().addEntity(mSoundEnable);
		
		// Both sound sprites start hidden; the opening listener shows the one that matches whether
		// the music is playing.
		mSoundDisable.setVisible(false);
		mSoundEnable.setVisible(false);
		
		
	}//addFriendMenuSpriteOnTopLayer
	
	public void setAllUI()
	{
		
	}
	
	/**
	 * The background takes no action on release, but while visible it still reports the touch as
	 * handled.
	 */
	private void createCityNameMenuSprite() throws CLException, Exception
	{
		mCityNameMenuBG = new Sprite(0, 0, mTextureManager.getCityNameMenuRegion()){
		      @Override
		      public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
		                   final float pTouchAreaLocalX,
		                   final float pTouchAreaLocalY) 
		      {
			        MotionEvent mMotionEvent = pSceneTouchEvent.getMotionEvent();
			         switch (mMotionEvent.getAction()) 
			         {
				          case MotionEvent.ACTION_UP:
				        	  if(isVisible()) {
				        		  //tapping the background does nothing
				        	  }
			        	  break;
			         }
			         return isVisible();
		      }//onAreaTouched
		};//mCityNameMenuBG
		
		// On release the arrow toggles the panel, unless a previous toggle's animation is still
		// running.
		mCityNameMenuArrow = new Sprite(0, 0, mTextureManager.getCityNameMenuArrowRegion()) {
	      @Override
	      public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
	                   final float pTouchAreaLocalX,
	                   final float pTouchAreaLocalY) 
	      {
		        MotionEvent mMotionEvent = pSceneTouchEvent.getMotionEvent();
		         switch (mMotionEvent.getAction()) 
		         {
			          case MotionEvent.ACTION_UP:
			        	  if(isVisible()) 
			        	  {			        		 
			        		  if(!isCityNameMenuLocked){
			        			  showCityNameMenu();
			        		  }
			        	  }
		        	  break;
		         }
		         return isVisible();
	      }//onAreaTouched
	  	};//mCityNameMenuArrow
			
	  	registerTouchArea(mCityNameMenuArrow);
		
	}//createCityNameMenuSprite
	
	/**
	 * Both branches chain the same steps. The arrow scales from 1.0 to 1.2 in 0.1 s, then back in
	 * 0.1 s, then the panel and arrow move together in 0.02 s. With a 300 px panel and a 40 px
	 * arrow, opening moves the panel from x -250 to 0 and the arrow from -250+300-40 = 10 to 260;
	 * closing reverses both from their current x.
	 */
	private void showCityNameMenu() {

		// Locking before the animation starts keeps a second tap from stacking a second set of
		// modifiers.
		isCityNameMenuLocked = true;

		// Branches on the state from before this call; the flag is flipped at the end of the
		// method, not when the animation ends.
		if (!isCityNameMenuOpened)
		{
			mCityNameMenuArrow.addShapeModifier(new ScaleModifier(
							0.1f, 1.0f, 1.2f,
							new IShapeModifier.IShapeModifierListener() {
								public void onModifierFinished(final IShapeModifier pShapeModifier,final IShape pShape) 
								{
									pShape.addShapeModifier(new ScaleModifier(
												0.1f, 1.2f, 1.0f,
												new IShapeModifier.IShapeModifierListener() 
												{
													public void onModifierFinished(final IShapeModifier pShapeModifier,final IShape pShape) 
													{
														mCityNameMenuBG.addShapeModifier(new MoveModifier(
                                                                                          0.02f,
                                                                                          -mCityNameMenuBG.getWidth()+ mCityNameMenuArrow.getWidth()+ 10.0f, 0.0f,
                                                                                          mCityNameMenuBG.getY(), mCityNameMenuBG.getY(),
                                                                                          new IShapeModifier.IShapeModifierListener() 
														{
															// Runs once the panel has fully slid in. The sound
															// icon and texts are placed from the panel's final
															// x, so they line up with the open panel.
															public void onModifierFinished(final IShapeModifier pShapeModifier,final IShape pShape) 
															{
																//sound enable/disable logic
																if(mStartCityLife.getBackgrondMusic().isPlaying())
																	mSoundEnable.setVisible(true);
																else
																	mSoundDisable.setVisible(true);
														
																//setting sound
																mSoundEnable.setPosition(mCityNameMenuBG.getX()+mSoundEnable.getWidth()/2.0f, 
																		(mCityNameMenuBG.getY()+mCityNameMenuBG.getHeight()-mSoundEnable.getHeight() - 10.0f));
																
																// Both sound sprites are placed using mSoundEnable's
																// width and height, half that width in from the
																// panel's left edge and 10 px above its bottom.
																mSoundDisable.setPosition(mCityNameMenuBG.getX()+mSoundEnable.getWidth()/2.0f, 
																		(mCityNameMenuBG.getY()+mCityNameMenuBG.getHeight()-mSoundEnable.getHeight() - 10.0f));
																
																//positioning text
																mCityNameText.setPosition(mCityNameMenuBG.getX()+10, mCityNameMenuBG.getY()+20);
																// The texts stack 10 px apart, starting 10 px in and
																// 20 px down from the panel's top-left corner; each
																// row uses the height of the text above it.
																mCityPopulationText.setPosition(mCityNameText.getX(), mCityNameText.getY()+mCityNameText.getHeight()+10);
																mCityLevelText.setPosition(mCityNameText.getX(), mCityPopulationText.getY()+mCityPopulationText.getHeight()+10);

																mCityNameText.setVisible(true);
																mCityPopulationText.setVisible(true);
																mCityLevelText.setVisible(true);
																
															}
                                                                                          }));
														mCityNameMenuArrow.addShapeModifier(new MoveModifier(0.02f,
																(mCityNameMenuBG.getX() + mCityNameMenuBG.getWidth() - mCityNameMenuArrow.getWidth()),
                                                                                                	mCityNameMenuBG.getWidth() - mCityNameMenuArrow.getWidth(),
																mCityNameMenuBG.getY() + mCityNameMenuBG.getHeight() / 2.0f - mCityNameMenuArrow.getHeight() / 2.0f,
																mCityNameMenuBG.getY() + mCityNameMenuBG.getHeight() / 2.0f - mCityNameMenuArrow.getHeight() / 2.0f,
																new IShapeModifier.IShapeModifierListener() 
														{
																			public void onModifierFinished(final IShapeModifier pShapeModifier,final IShape pShape) 
																			{
																				// Rotating by 180 turns the arrow to face the
																				// closing direction; unlocking here, after the final
																				// move, lets taps through again.
																				mCityNameMenuArrow.setRotation(180);
																				isCityNameMenuLocked = false;
																			}
																		}));
													}
												}));
								}
							}));
			
		} 
		else 
		{
			// Closing hides the content at once, before the pulse and slide, so nothing is left
			// floating outside the moving panel.
			mCityNameText.setVisible(false);
			mCityPopulationText.setVisible(false);
			mCityLevelText.setVisible(false);
			
			mSoundDisable.setVisible(false);
			mSoundEnable.setVisible(false);
			
			mCityNameMenuArrow.addShapeModifier(new ScaleModifier(
							0.1f, 1.0f, 1.2f,
							new IShapeModifier.IShapeModifierListener() 
							{
								public void onModifierFinished(final IShapeModifier pShapeModifier,final IShape pShape) 
								{
									pShape.addShapeModifier(new ScaleModifier(
												0.1f, 1.2f, 1.0f,
												new IShapeModifier.IShapeModifierListener() {
													public void onModifierFinished(final IShapeModifier pShapeModifier,final IShape pShape) 
													{
														mCityNameMenuBG.addShapeModifier(new MoveModifier(
                                                                                              0.02f, 
                                                                                              mCityNameMenuBG.getX(), -mCityNameMenuBG.getWidth()+ mCityNameMenuArrow.getWidth() + 10.0f,
                                                                                              mCityNameMenuBG.getY(), mCityNameMenuBG.getY(),
                                                                                              new IShapeModifier.IShapeModifierListener() 
																		{
                                                                                                        // The closing slide needs no follow-up; the unlock
                                                                                                        // is handled by the arrow's move listener.
                                                                                                        public void onModifierFinished(final IShapeModifier pShapeModifier,final IShape pShape) {}}));
														
														mCityNameMenuArrow.addShapeModifier(new MoveModifier(
                                                                                              0.02f,
                                                                                              mCityNameMenuArrow.getX(), 10.0f,
                                                                                              mCityNameMenuBG.getY() + mCityNameMenuBG.getHeight() / 2.0f - mCityNameMenuArrow.getHeight() / 2.0f,
                                                                                              mCityNameMenuBG.getY() + mCityNameMenuBG.getHeight() / 2.0f	- mCityNameMenuArrow.getHeight() / 2.0f,
                                                                                              new IShapeModifier.IShapeModifierListener() 
														{
																	public void onModifierFinished(final IShapeModifier pShapeModifier,final IShape pShape) 
																	{
																		// Returns the arrow to its closed orientation and
																		// lets the arrow take taps again.
																		mCityNameMenuArrow.setRotation(0);
																		isCityNameMenuLocked = false;
																	}
														}));
													}
												}));
								}
		}));
		}
		
		// Flipped right after the modifiers are queued, so taps during the animation are blocked
		// by the lock, not by this flag.
		isCityNameMenuOpened = !isCityNameMenuOpened;
		
	}//showCityNameMenu
	
	/**
	 * Creates the two sound sprites, each of which hides itself, shows the other and changes
	 * playback, then starts the music.
	 */
	private void createSoundSprite() throws CLException, Exception
	{
		mSoundEnable = new Sprite(0, 0, mTextureManager.getSoundEnableRegion()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX,float pTouchAreaLocalY)
			{
				MotionEvent mMotionEvent = pSceneTouchEvent.getMotionEvent();
			
				switch (mMotionEvent.getAction()) 
				{
					case MotionEvent.ACTION_UP:	
						if(isVisible()) 
					    {
							// The icon swap and the pause wait until both halves of the pulse have
							// finished, about 0.2 s after the release.
							mSoundEnable.addShapeModifier(new ScaleModifier(
											0.1f, 1.0f, 1.2f,
											new IShapeModifier.IShapeModifierListener() {
												public void onModifierFinished(final IShapeModifier pShapeModifier,final IShape pShape) 
												{
													pShape.addShapeModifier(new ScaleModifier(
																0.1f, 1.2f, 1.0f,
																new IShapeModifier.IShapeModifierListener() {
																	public void onModifierFinished(final IShapeModifier pShapeModifier,final IShape pShape) 
																	{
																		mSoundDisable.setVisible(true);
																		mSoundEnable.setVisible(false);
																		mStartCityLife.getBackgrondMusic().pause();
																	}
																}));
												}
											}));
					    }
					break;
				}
				return isVisible();
			}//onAreaTouched
		};//mSoundEnable
		// Registered while still hidden; the isVisible check makes the touch do nothing until the
		// open panel shows this sprite.
		registerTouchArea(mSoundEnable);
		
		mSoundDisable = new Sprite(0, 0, mTextureManager.getSoundDisableRegin()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				MotionEvent mMotionEvent = pSceneTouchEvent.getMotionEvent();
				
				switch (mMotionEvent.getAction()) 
				{						
					case MotionEvent.ACTION_UP: 
						if(isVisible()) 
					    {
							mSoundDisable.addShapeModifier(new ScaleModifier(
											0.1f, 1.0f, 1.2f,
											new IShapeModifier.IShapeModifierListener() {
												public void onModifierFinished(final IShapeModifier pShapeModifier,final IShape pShape) 
												{
													pShape.addShapeModifier(new ScaleModifier(
																0.1f, 1.2f, 1.0f,
																new IShapeModifier.IShapeModifierListener() {
																	public void onModifierFinished(final IShapeModifier pShapeModifier,final IShape pShape) 
																	{
																		mSoundDisable.setVisible(false);
																		mSoundEnable.setVisible(true);
																		// Resumes the same background music object that the
																		// opening listener checks with isPlaying.
																		mStartCityLife.getBackgrondMusic().play();
																	}
																}));
												}
											}));
					    }
						break;
				}
				return isVisible();
			}//onAreaTouched
		};//mSoundDisable
		registerTouchArea(mSoundDisable);
		
		// Music starts while the HUD is built, before the panel first opens, so the first opening
		// shows the enabled icon unless playback has already stopped.
		mStartCityLife.getBackgrondMusic().play();
	}//createSoundSprite
	
}//class
