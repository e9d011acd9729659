package com.zenlenix.citylife.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.managers.BuildManager;
import com.zenlenix.citylife.objects.Business;
import com.zenlenix.citylife.objects.CommunityBuildings;
import com.zenlenix.citylife.objects.Crops;
import com.zenlenix.citylife.objects.Decorations;
import com.zenlenix.citylife.objects.House;
import com.zenlenix.citylife.objects.StorageBuilding;
import com.zenlenix.engine.refurbishedobjects.RefurbishedTMXTile;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Dialog for one placed building: shows its stats by type and offers close, move, remove and
 * send-to-inventory actions.
 */
public class BuildingDetailsDialog extends Dialog implements
		View.OnClickListener {

	private Context contxt;
	private TextView remainingTime;
	private Timer timer;
	private Building selectedBuilding;
	private RefurbishedTMXTile selectedTMXTile;
	
	/**
	 * These flags make each action run at most once per dialog, even if its button is tapped
	 * again.
	 */
	private boolean isInventoryOptionSelected = false;
	private boolean isMoveOptionSelected = false;
	private boolean isDemolishOptionSelected = false;

	public BuildingDetailsDialog(Context context,Building pBuilding,RefurbishedTMXTile pTMXTile) {
		super(context,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.building_info_dialog);
		contxt = context;
		selectedBuilding = pBuilding;
		selectedTMXTile = pTMXTile;
		
		//show the menu showing layouts
		findViewById(R.id.rl_building_info).setVisibility(View.VISIBLE);
		((ImageButton)findViewById(R.id.imgb_close1)).setOnClickListener(this);
		findViewById(R.id.imgb_move1).setOnClickListener(this);
		findViewById(R.id.imgb_remove1).setOnClickListener(this);
		findViewById(R.id.imgb_inventory_move1).setOnClickListener(this);
		
		//show the basic content which is common for all buildings
		setBasicContents(pBuilding);	
				
	}

	/**
	 * this method set all contents in dialog
	 * @param building
	 */
	private void setBasicContents(Building building) {
		// Stays false for a building that is none of the known types; then no field is filled and
		// no timer starts.
		boolean isBuildingValid = false;
		//check the type of building
		if(building instanceof House){ //if building is house
			showHouseInfo(building);
			isBuildingValid =  true;
		}
		else if(building instanceof Business){ //if building is business
			showBusinessInfo(building);
			isBuildingValid =  true;
		}
		else if(building instanceof CommunityBuildings){ //if building is community building
			showCommunityInfo(building);
			isBuildingValid =  true;
		}
		else if(building instanceof Crops){ //if building is crops
			showFarmingInfo(building);
			isBuildingValid =  true;
		}
		else if(building instanceof StorageBuilding){ //if building is storage building
			showStorageInfo(building);
			isBuildingValid =  true;
		}
		else if(building instanceof Decorations){ //if building is decoration
			showDecorationInfo(building);
			isBuildingValid =  true;
		}
		
		if(isBuildingValid){
			// The timer starts only after a show method has run, so remainingTime is already bound
			// when the type has a countdown row.
			startRemainingTimeTimer();
		}
	}

	/**
	 * this method start timer 
	 */
	private void startRemainingTimeTimer() {
		timer = new Timer();
		// Fires immediately and then every 1000 ms on the timer's own thread, so each tick is
		// passed to the UI thread.
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
					((StartCityLife)contxt).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Decorations and storage buildings never set remainingTime, so ticks for
						// them change nothing.
						if(remainingTime  != null){
							remainingTime.setText(new StringBuilder().append(GameConfig.getDateFormat(selectedBuilding.getRemainingTime())).toString());
						}
					}});
				

			}
		}, 0, 1000);
	}

	/**
	 * this method shows the Decoration info
	 * @param building
	 */
	private void showDecorationInfo(Building building) {
		//cast the building
		Decorations decorations = (Decorations) building;
		//Set the building name at title of dialog
		((TextView)findViewById(R.id.tv_building_name)).setText(new StringBuilder().append(decorations.getName()).toString());
		
		//Shows the payout increase percentage
		((ImageView)findViewById(R.id.ImageView01)).setBackgroundResource(R.drawable.c);
		((TextView)findViewById(R.id.TextView01)).setText("Payout:");
		((TextView)findViewById(R.id.TextView02)).setText(decorations.getPayoutIncrease()+"%");
	}

	/**
	 * this method shows the storage building info
	 * @param building
	 */
	private void showStorageInfo(Building building) {
		
		//cast the building to storage building
		StorageBuilding storage = (StorageBuilding) building;
		
		//Set the building name at title of dialog
		((TextView)findViewById(R.id.tv_building_name)).setText(new StringBuilder().append(storage.getName()).toString());

		//Shows goodes holding capacity
		((ImageView)findViewById(R.id.ImageView01)).setBackgroundResource(R.drawable.goods_box);
		((TextView)findViewById(R.id.TextView01)).setText("Supplies Capacity:");
		((TextView)findViewById(R.id.TextView02)).setText(storage.getStorageCapacity()+"");
	}

	/**
	 * this method shows the farming building info
	 * @param building
	 */
	private void showFarmingInfo(Building building) {
		//cast the building to Crops
		Crops crops = (Crops) building;
		
		//Set the building name at title of dialog
		((TextView)findViewById(R.id.tv_building_name)).setText(new StringBuilder().append(crops.getName()).toString());

		//shows goods produced by the crops
		((ImageView)findViewById(R.id.ImageView01)).setBackgroundResource(R.drawable.goods_box);
		((TextView)findViewById(R.id.TextView01)).setText("Supplies Produced:");
		((TextView)findViewById(R.id.TextView02)).setText(crops.getMakeGoods()+"");

		((ImageView)findViewById(R.id.ImageView02)).setBackgroundResource(R.drawable.time);
		((TextView)findViewById(R.id.TextView03)).setText("Remaining Time:");

		// Keeping this view lets the timer refresh the countdown every second.
		remainingTime = ((TextView)findViewById(R.id.TextView04));
		remainingTime.setText(new StringBuilder().append(GameConfig.getDateFormat(crops.getRemainingTime())).toString());
		
	}

	/**
	 * this method shows the community building info
	 * @param building
	 */
	private void showCommunityInfo(Building building) {
		//cast the building to Community buildings
		CommunityBuildings communityBuildings = (CommunityBuildings) building;
		
		//Set the building name at title of dialog
		((TextView)findViewById(R.id.tv_building_name)).setText(new StringBuilder().append(communityBuildings.getName()).toString());

		//shows population
		((ImageView)findViewById(R.id.ImageView01)).setBackgroundResource(R.drawable.popimg);
		((TextView)findViewById(R.id.TextView01)).setText("Allows Population:");
		((TextView)findViewById(R.id.TextView02)).setText(communityBuildings.getAllowPopulation()+"");

		((ImageView)findViewById(R.id.ImageView02)).setBackgroundResource(R.drawable.time);
		((TextView)findViewById(R.id.TextView03)).setText("Remaining Time:");

		// Kept for the one-second timer refresh.
		remainingTime = ((TextView)findViewById(R.id.TextView04));
		remainingTime.setText(new StringBuilder().append(GameConfig.getDateFormat(communityBuildings.getRemainingTime())).toString());

		((ImageView)findViewById(R.id.ImageView03)).setBackgroundResource(R.drawable.c);
		((TextView)findViewById(R.id.TextView05)).setText("Coins Earned:");
		((TextView)findViewById(R.id.TextView06)).setText(new StringBuilder().append(communityBuildings.getCoinsEarned()).toString());
		
	
	}
	
	/**
	 * this method shows the business building info
	 * @param building
	 */
	private void showBusinessInfo(Building building) {
		//cast the building to Business
		Business business = (Business) building;
		
		//Set the building name at title of dialog
		((TextView)findViewById(R.id.tv_building_name)).setText(new StringBuilder().append(business.getName()).toString());

		//shows good holding capacity for business 
		((ImageView)findViewById(R.id.ImageView01)).setBackgroundResource(R.drawable.goods_box);
		((TextView)findViewById(R.id.TextView01)).setText("Supplies Required:");
		((TextView)findViewById(R.id.TextView02)).setText(business.getGoodsForBusiness()+"");

		((ImageView)findViewById(R.id.ImageView02)).setBackgroundResource(R.drawable.time);
		((TextView)findViewById(R.id.TextView03)).setText("Remaining Time:");

		// Kept for the one-second timer refresh.
		remainingTime = ((TextView)findViewById(R.id.TextView04));
		remainingTime.setText(new StringBuilder().append(GameConfig.getDateFormat(business.getRemainingTime())).toString());

		((ImageView)findViewById(R.id.ImageView03)).setBackgroundResource(R.drawable.c);
		((TextView)findViewById(R.id.TextView05)).setText("Coins Earned:");
		((TextView)findViewById(R.id.TextView06)).setText(new StringBuilder().append(business.getCoinsEarned()).toString());
				
	}
	
	/**
	 * this method shows the house info
	 * @param building
	 */
	private void showHouseInfo(Building building) {
		//cast the building to house
		House house = (House) building;
		
		//Set the building name at title of dialog
		((TextView)findViewById(R.id.tv_building_name)).setText(new StringBuilder().append(house.getName()).toString());

		//shows population hold 
		((ImageView)findViewById(R.id.ImageView01)).setBackgroundResource(R.drawable.popimg);
		((TextView)findViewById(R.id.TextView01)).setText("Population Hold:");
		((TextView)findViewById(R.id.TextView02)).setText(house.getAccomodatePopulation()+"");

		((ImageView)findViewById(R.id.ImageView02)).setBackgroundResource(R.drawable.time);
		((TextView)findViewById(R.id.TextView03)).setText("Remaining Time:");

		// Kept for the one-second timer refresh.
		remainingTime = ((TextView)findViewById(R.id.TextView04));
		remainingTime.setText(new StringBuilder().append(GameConfig.getDateFormat(house.getRemainingTime())).toString());

		((ImageView)findViewById(R.id.ImageView03)).setBackgroundResource(R.drawable.c);
		((TextView)findViewById(R.id.TextView05)).setText("Rent:");
		((TextView)findViewById(R.id.TextView06)).setText(new StringBuilder().append(house.getCoinsEarned()).toString());
		
	
	}
	
	/**
	 * this method set type faces
	 */
	private void setFonts() {
		((TextView)findViewById(R.id.tv_building_name)).setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		
		((TextView)findViewById(R.id.TextView01)).setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		((TextView)findViewById(R.id.TextView02)).setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		((TextView)findViewById(R.id.TextView03)).setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		((TextView)findViewById(R.id.TextView04)).setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		((TextView)findViewById(R.id.TextView05)).setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		((TextView)findViewById(R.id.TextView06)).setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		
		
		((TextView)findViewById(R.id.TextView01)).setText("");
		((TextView)findViewById(R.id.TextView02)).setText("");
		((TextView)findViewById(R.id.TextView03)).setText("");
		((TextView)findViewById(R.id.TextView04)).setText("");
		((TextView)findViewById(R.id.TextView05)).setText("");
		((TextView)findViewById(R.id.TextView06)).setText("");
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// The timer is cancelled when the dialog stops; without this it would keep posting updates
		// to a closed dialog.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		// Clears the shared flag so another dialog can be opened.
		GameConfig.getInstance().setDialogOpened(false);
		
		System.gc();
		System.gc();
	}

	@Override
	public void onClick(View v) {
		
		// Each action closes the dialog first and then acts on the stored building and tile.
		switch(v.getId()){
		case R.id.imgb_close1: //if close button pressed  
			dismiss();//close the dialog
			break;
		case R.id.imgb_move1: //if move button pressed
			
			//close dialog 
			dismiss();
			
			//check already a selection pending or not
			if(!CityLifeConfigParams.isSelected()){ 
				try {
					//if tutorial is still in process
					if(GameConfig.getInstance().isStartCityLifeTutorial() 
							&& GameConfig.getInstance().getMenu().getBuildingType()<5){ //still tutorial is in process
						
						//do not move the building and show warning
						Methods.OutputFormater.toast("Please! First follow the Tutorial Steps.");
						// This break leaves the switch, so the building is not added to the map
						// below.
						break;
					}
					else{						
						//call the function for move building functionality
						BuildManager.getInstance().moveBuilding(selectedBuilding);						
					}
				} catch (CLException e) {
				}
				catch(Exception e){
				}
			}
			// Reached after a move request, and also when a selection is already pending; the
			// building is recorded in the shared map only once, keyed by its id.
			if(!isMoveOptionSelected){
				isMoveOptionSelected = true;
				GameConfig.getInstance().getBuildingHashMap().put(selectedBuilding.getBuildingId(), selectedBuilding);
			}
			break;
		case R.id.imgb_remove1: //if remove pressed 
			dismiss();
			try {
				//if tutorial is still in process
				if(GameConfig.getInstance().isStartCityLifeTutorial() 
						&& GameConfig.getInstance().getMenu().getBuildingType()<5){ //still tutorial is in process
					
					//do not remove the building and show warning message
					Methods.OutputFormater.toast("Please! First follow the Tutorial Steps.");
				} else{
					// Demolish confirmation is requested at most once per dialog.
					if(!isDemolishOptionSelected){
						isDemolishOptionSelected = true;
						BuildManager.getInstance().doConfirm(selectedTMXTile, selectedBuilding);
					}
				}
			} catch (CLException e) {
			}
			catch(Exception e){
			}
			break;
		case R.id.imgb_inventory_move1:
			dismiss();
			try {	
					// Inventory confirmation is requested at most once per dialog; unlike move and
					// remove, this is not blocked during the tutorial.
					if(!isInventoryOptionSelected){
						isInventoryOptionSelected = true;
						BuildManager.getInstance().doConfirmForInventory(selectedTMXTile, selectedBuilding);
					}
			} 
		catch(CLException e){
		}
		catch(Exception e){
		}
		break;
		}
	}
}
