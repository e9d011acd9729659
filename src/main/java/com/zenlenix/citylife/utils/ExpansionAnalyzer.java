package com.zenlenix.citylife.utils;

import com.zenlenix.citylife.exception.CLException;

public class ExpansionAnalyzer {
	
	
	/**
	 * Determines whether the expansion under consideration is locked or not
	 * @throws CLException
	 */
	public static boolean isLockedExpansion(int clickedRectangleId) throws CLException{
		
		boolean flag = false;
		try {
			
			// Ids 1 to 5 are never locked.
			if(clickedRectangleId > 5){
			
				double sqrtOfId = Math.sqrt(clickedRectangleId);
			    // Example: id 20 gives ceil(sqrt)=5 and lowerRange 21, so ids 1 to 9 must be
			    // playable. Id 23 needs 1 to 21. An even ceiling is raised to odd.
			    int sqrtWhole = Double.valueOf(Math.ceil(sqrtOfId)).intValue();
			    if(sqrtWhole%2 == 0)
			    	sqrtWhole++;
			    int lowerRange = (sqrtWhole*sqrtWhole) - 4;
			    // Case when neighbor of old rectangle is clicked
			    if(clickedRectangleId <= lowerRange){
			    	
			    	int previousUpperRange = (sqrtWhole-2)*(sqrtWhole-2);
			    	if(!checkAllExist(previousUpperRange))
			    		flag = true;
			    }
			    else{
			    	if(!checkAllExist(lowerRange))
			    		flag = true;
			    }
			}
			    
		} catch (Exception e) {
			
			throw new CLException(e.getMessage(), e, 2014);
		}
		return flag;
	}
	
	/**
	 * Checks if all rectangles with ids from 1 up to the given id are playable
	 */
	private static boolean checkAllExist(int id){
		
		boolean flag = true;
	    
		// An id of zero or below checks nothing and returns true.
		for(int i=id;i>0;i--){
			
			if(!GameConfig.getInstance().getPlayableRectangles().containsKey(i)){
					flag = false;
			    		break;
			}
		}
		
		return flag;
	}
	
}
