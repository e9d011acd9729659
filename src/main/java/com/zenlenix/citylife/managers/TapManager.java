package com.zenlenix.citylife.managers;

import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.utils.DataReaderWriter;
import com.zenlenix.citylife.utils.GameConfig;

/**
 * Singleton that keeps track of the tool currently selected.
 */
public class TapManager {

	private static TapManager mTapManager;
	private int mSelectedTool; // variable holds the ID of Tool Selected,
								// ( follow Config Params for IDs )
	GameConfig gameConfig =  GameConfig.getInstance();
	
	private TapManager() {}

	public static TapManager getInstance() {
		if (mTapManager == null) {
			mTapManager = new TapManager();
		}
		return mTapManager;
	}
	public int getSelectedTool(){
		return this.mSelectedTool;
	}
	/**
	 * The check reads the old tool before it is replaced, so roads are saved only when tool 3 is
	 * left. Selecting 3 again while it is active also saves.
	 */
	public void setTool(int mTool){
		// leaving the road tool (3): save the roads to file
		if(this.mSelectedTool==3 )
		{
			try {
				DataReaderWriter.writeUserRoadsInFile(GameConfig.getInstance()
						.getBaseActivityContext(), gameConfig.getRoadsData());
			} catch (CLException e) {
				e.printStackTrace();
			}	
		}
		this.mSelectedTool = mTool;
	}
	
}
