/*
 * Shows a full-screen dialog that lists the buildings of one menu type, lets the player open a
 * detail panel for a building, and starts placing a building on the map once the stats check
 * allows it. setBasicContents picks the title, analytics event and tutorial building for the menu
 * type. It then sorts every known building by numeric id on a worker thread and posts displayList
 * back to the thread that built the dialog, so all view work stays on that thread. Each row's icon
 * click fills the shared detail panel through showBuildingDetailsDialog, which dispatches on the
 * building type to one show*Info method. Buying or cancelling dismisses the dialog and calls
 * freeResources, which drops the sorted list.
 */
package com.zenlenix.citylife;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zenlenix.citylife.managers.HousingManager;
import com.zenlenix.citylife.managers.StatsManager;
import com.zenlenix.citylife.objects.BuildingInfo;
import com.zenlenix.citylife.utils.CityLifeConfigParams.TypeFaces;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.Methods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The context passed in is cast to StartCityLife in several places, so this dialog only works when
 * opened from that activity.
 */
public class BuildingListScreen extends Dialog implements View.OnClickListener{
	private List<BuildingInfo> buildingListByOrder;
	private Context contxt;
	private Map<String,BuildingInfo> sortedMap;
	/**
	 * Id, as a number, of the building the tutorial asks for in the current menu. It is compared
	 * with building ids as a string, e.g. 200 becomes "200".
	 */
	private int tutorialBuildingID;
	private GameConfig gameConfig;
	private StatsManager statsManager;
	private HousingManager mHousingManager;
	/**
	 * Building type whose rows are listed. The loop in displayList compares it with each
	 * BuildingInfo type.
	 */
	private Integer mInflateBuildingType;
	/**
	 * Second building type also listed. It is set only for menu type 5 and is 0 otherwise.
	 */
	private Integer mInflateBuildingTypeForStorage;
	/**
	 * Set while a buy click is being handled, so a second click on any row during that time is
	 * ignored.
	 */
	private boolean isBuyButtonPressed;
	/**
	 * Both handlers are created in the constructor, so their posts run on the constructing
	 * thread's looper.
	 */
	private final Handler mListDisplayHandler;
	private final Handler mDisplayHandler;
	/**
	 * Bitmap of the row being built in displayList. After the loop it refers to the last listed
	 * building's image.
	 */
	private Bitmap staticImageBitmap;

	/**
	 * buildingType is the menu to show (1 to 5). storageBuildingType is used only when
	 * buildingType is 5.
	 */
	public BuildingListScreen(final Context context, Integer buildingType, Integer storageBuildingType) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		tutorialBuildingID = 0;
		gameConfig = GameConfig.getInstance();
		statsManager = StatsManager.getInstance();
		mHousingManager = HousingManager.getInstance();
		mInflateBuildingType = new Integer(0);
		mInflateBuildingTypeForStorage = new Integer(0);
        mListDisplayHandler = new Handler();
        mDisplayHandler = new Handler();
        staticImageBitmap = null;
        
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.housing);
		// The banner is added before any list content, so it appears while the loading view is
		// still showing.
		startAdMob(context);
		((RelativeLayout)findViewById(R.id.rl_loading_view)).setOnClickListener(this);
		// The thread does nothing but post back. setBasicContents therefore runs as a later
		// message on the constructing thread instead of inside the constructor.
		new Thread(){
			public void run() 
			{
				mDisplayHandler.post(new Runnable() {
					
					@Override
					public void run() {
						
						setBasicContents(context, buildingType, storageBuildingType);
					}
				});
			}
		}.start();
	}
	
	/**
	 * Refills an already created dialog for another menu. It calls setBasicContents directly, so
	 * it must be called on the thread that owns the views.
	 */
	public void resetBuildingListScreen(Context context, Integer buildingType, Integer storageBuildingType){
		setBasicContents(context, buildingType, storageBuildingType);
	}
	
	/**
	 * contxt is saved here, not in the constructor. Nothing that casts contxt can work before this
	 * method has run.
	 */
	private void setBasicContents(Context context, Integer buildingType, Integer storageBuildingType) {
		contxt = context;
		TextView titleTextView = (TextView)findViewById(R.id.txtv_housing_title);
        titleTextView.setTypeface(TypeFaces.BOLD);
        
	    ((RelativeLayout)findViewById(R.id.rl_building_detail_dialog)).setOnClickListener(this);
        ((ImageView)findViewById(R.id.imgb_close_dialog)).setOnClickListener(this);
	
		//Get the parameter from the base class set window title accordingly
		mInflateBuildingType = buildingType;
		mInflateBuildingTypeForStorage = 0;
		// Any type outside 1 to 5 keeps the previous title and tutorialBuildingID and logs no
		// event. The list is still built for that type.
		switch (mInflateBuildingType) {
		case 1:
			Methods.FlurryIntegration.manageEvent("Buy House Screen");
			titleTextView.setText("Housing");
			tutorialBuildingID = 1; //Housing menu
			break;
		case 2:
			Methods.FlurryIntegration.manageEvent("Buy Business Screen");
			titleTextView.setText("Businesses");
			tutorialBuildingID = 200; //Business menu
			break;
		case 3:
			Methods.FlurryIntegration.manageEvent("Buy Decoreation Screen");
			titleTextView.setText("Decorations");
			tutorialBuildingID = 400; //Decorations menu
			
			// Within the decorations menu, a menu building type of 10 switches the tutorial target
			// from 400 to 401.
			if(gameConfig.getMenu().getBuildingType() == 10){
				tutorialBuildingID = 401;
			}
			break;
			
		case 4:
			Methods.FlurryIntegration.manageEvent("Buy Community Screen");
			titleTextView.setText("Community");
			tutorialBuildingID = 600; //Community menu
			break;
			
		case 5:
			// Only the farming menu also lists a second type, such as storage. For other menus
			// mInflateBuildingTypeForStorage is 0, whatever menu this screen showed before.
			mInflateBuildingTypeForStorage = storageBuildingType;
			Methods.FlurryIntegration.manageEvent("Buy Farming Screen");
			titleTextView.setText("Farming");
			tutorialBuildingID = 800; //Farming menu
			break;
			
		default:
			break;
		}

        
		// The coin and cash counters are read once per call. They are not refreshed while the
		// dialog stays open.
		findViewById(R.id.imgv_house_cancel_btn).setOnClickListener(this);
		
		
		((TextView)findViewById(R.id.tvCoins)).setTypeface(TypeFaces.BOLD_ITALIC);
		((TextView)findViewById(R.id.tvCash)).setTypeface(TypeFaces.BOLD_ITALIC);
	
	    
	    ((TextView)findViewById(R.id.tvCoins)).setText(""+Methods.OutputFormater.getFormattedCash(StatsManager.getInstance().getUserCoins()));
	    ((TextView)findViewById(R.id.tvCash)).setText(""+Methods.OutputFormater.getFormattedCash(StatsManager.getInstance().getUserCityCash()));
		
		// Sorting runs off the UI thread, while displayList touches views and is posted back to
		// the thread that created mListDisplayHandler. The sort works on a list of its own and
		// only then replaces buildingListByOrder.
		new Thread()
		{
			// If sortBuildingList throws, for example on an id that does not parse as an integer,
			// this thread ends and displayList is never posted. The loading view then stays
			// visible.
			public void run() 
			{
				sortBuildingList(); 
				mListDisplayHandler.post(new Runnable() {
					
					@Override
					public void run() {
						// Any exception from displayList is swallowed after a gc hint, so a failed
						// row build leaves the list partly filled; the loading view is hidden.
						try {
							displayList();
						} catch (Exception e) {
							System.gc();
							((RelativeLayout)findViewById(R.id.rl_loading_view)).setVisibility(View.GONE);
						}
					}
				});
			}
		}.start();	
	}
	/**
	 * Creates a banner ad view and adds it to ad_mob_layout, then requests an ad. The context must
	 * be the StartCityLife activity.
	 */
	private void startAdMob(Context context) {
		AdView adView = new AdView((StartCityLife)context, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout)findViewById(R.id.ad_mob_layout);
        layout.addView(adView);
        adView.loadAd(new AdRequest());
		
	}
	/**
	 * Copies the values of GameConfig's building map into a new list. Sorting and later clearing
	 * therefore never change the map.
	 */
	private void sortBuildingList() {
		List<BuildingInfo> list = new ArrayList<BuildingInfo>(GameConfig.getInstance().getBuildingInfoMap().values());
		
		Collections.sort(list, new Comparator<BuildingInfo>(){
			@Override
			public int compare(BuildingInfo object1, BuildingInfo object2) {
				// Ids are compared as integers, not as strings. For example "10" and "2" give 10 -
				// 2 = 8, so "2" comes first, while a string comparison would put "10" first.
				return Integer.parseInt(object1.getBuildingId()) - Integer.parseInt(object2.getBuildingId());
			}
			
		});
		buildingListByOrder = list;
	}	
	/**
	 * Rebuilds every row from scratch. Views from an earlier call are removed first, so calling it
	 * again for another menu does not stack rows.
	 */
	private void displayList() throws Exception {
		((LinearLayout)findViewById(R.id.ll_housesubitem)).removeAllViews();
		((LinearLayout)findViewById(R.id.ll_housesubitem)).invalidate();
		// Gets the inflater from the activity, so the rows inflate with the activity's resources.
		LayoutInflater vi = (LayoutInflater)((StartCityLife)contxt).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Go over all buildings in the sorted list and draw them
		for (final BuildingInfo bInfo : buildingListByOrder) {
			//Display Buildings according to selected tab
			if(bInfo.getType().compareTo(mInflateBuildingType)==0 || bInfo.getType().compareTo(mInflateBuildingTypeForStorage)==0){
				// Rows are attached to the container before they are filled in. Every later
				// findViewById in the loop searches only the new row, through view.
				View view = vi.inflate(R.layout.submenu, null);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				
				((LinearLayout)findViewById(R.id.ll_housesubitem)).addView(view, params);
				
				staticImageBitmap = null;
				
					// The image is looked up by building id and can be null. A building with no
					// entry gets an empty icon.
					staticImageBitmap = GameConfig.getInstance().getBuildingImages().get(bInfo.getBuildingId());
				
				
				((TextView)view.findViewById(R.id.txtv_house_title_1)).setTypeface(TypeFaces.BOLD_ITALIC);
				((TextView)view.findViewById(R.id.txtv_house_title_1)).setVisibility(View.VISIBLE);
	
				// The row reads three fields of the result: [0] "0" marks a locked building, and
				// [2] picks the lock icon.
				String[] result = statsManager.verifyUserStats(1, bInfo);
				
				// Both branches set the icon the same way. Only a locked building also gets a lock
				// image, chosen by result[2]: "1" cash, "2" coins, "3" experience. Any other code
				// shows no lock.
				if(result[0].equalsIgnoreCase("0")){
					((ImageView) view.findViewById(R.id.imgv_house_icon_1)).setImageBitmap(null);
					((ImageView) view.findViewById(R.id.imgv_house_icon_1)).setImageBitmap(staticImageBitmap);
					((ImageView) view.findViewById(R.id.imgv_house_icon_1)).setVisibility(View.VISIBLE);
					
					//Show lock icon when user stats to view the building is less
					if(result[2].equals("1")){
						((ImageView) view.findViewById(R.id.imgv_lock)).setImageResource(R.drawable.lock_cash);
					}else if(result[2].equals("2")){
						((ImageView) view.findViewById(R.id.imgv_lock)).setImageResource(R.drawable.lock_coins);
					}else if(result[2].equals("3")){
						((ImageView) view.findViewById(R.id.imgv_lock)).setImageResource(R.drawable.lock_exp);
					}				
				}else{
					((ImageView) view.findViewById(R.id.imgv_house_icon_1)).setImageBitmap(null);
					((ImageView) view.findViewById(R.id.imgv_house_icon_1)).setImageBitmap(staticImageBitmap);
					((ImageView) view.findViewById(R.id.imgv_house_icon_1)).setVisibility(View.VISIBLE);
				}		
				((TextView)view.findViewById(R.id.txtv_house_title_1)).setText(bInfo.getName());
				
				((TextView)view.findViewById(R.id.txtv_cost)).setTypeface(TypeFaces.BOLD_ITALIC);
				// A building priced at 0 coins shows its cash price instead. For example, coins 0
				// and cash 5 shows 5 with the cash icon.
				if(bInfo.getRequiredCoins().intValue()!=0){
					((TextView)view.findViewById(R.id.txtv_cost)).setText(""+Methods.OutputFormater.getFormattedCash(bInfo.getRequiredCoins()));
					((ImageView)view.findViewById(R.id.imgv_cost_icon)).setImageResource(R.drawable.coins_top);
				}else{
					((TextView)view.findViewById(R.id.txtv_cost)).setText(""+Methods.OutputFormater.getFormattedCash(bInfo.getRequiredCash()));
					((ImageView)view.findViewById(R.id.imgv_cost_icon)).setImageResource(R.drawable.cash_top);
				}
				
				((ImageView) view.findViewById(R.id.imgv_house_icon_1)).setOnClickListener(new View.OnClickListener() {
					// bInfo is final per iteration, so each row's listener opens the details of
					// its own building.
					@Override public void onClick(View v)
					{
						((StartCityLife)contxt).getDialogHandler().post(new Runnable() {
							
							@Override
							public void run() {
								((RelativeLayout)findViewById(R.id.rl_building_detail_dialog)).setVisibility(View.VISIBLE);
								// The panel is made visible before it is filled. The fill runs on
								// the activity's dialog handler, not directly in the click.
								showBuildingDetailsDialog(bInfo);
							}
						});
						
									
				           
					} });
				
				((ImageView) view.findViewById(R.id.imgv_house_ok_icon_1)).setOnClickListener(new View.OnClickListener() {
					// The buy button checks the stats again at click time. The lock state drawn
					// earlier may be out of date.
					@Override public void onClick(View v)
					{
						if(!isBuyButtonPressed){
							isBuyButtonPressed =true;
							String[] result = statsManager.verifyUserStats(1, bInfo);
							// Only "1" in result[0] allows the purchase here. The row drawing
							// treats only "0" as locked.
							if(result[0].equals("1")){
								//While the tutorial runs only the tutorial building may be bought
								if(GameConfig.getInstance().isStartCityLifeTutorial()){
									// During the tutorial, every building except
									// tutorialBuildingID is refused, and the flag is cleared
									// before the early return. Without clearing it, every later
									// buy click would be ignored.
									if(!bInfo.getBuildingId().equals(""+tutorialBuildingID)){
										((StartCityLife)contxt).showAlertDialogInNormalCase("Please! Select the mention building.");
										isBuyButtonPressed =false;
										return;
									}
								}
								
								// The dialog is dismissed before the building is handed to the
								// activity for placement. freeResources runs afterwards, so bInfo
								// is still usable during placement.
								dismiss();
								((StartCityLife)contxt).placeNewBuildingOnMap(bInfo);			
								freeResources();
							}else{
								// The codes "1" and "2" in result[2], the same ones that pick the
								// cash and coin lock icons, lead to the two-button dialog. Any
								// other code shows result[1] in a plain alert.
								result = statsManager.verifyUserStats(1, bInfo);
								if(result[2].equals("1") || result[2].equals("2"))
									gameConfig.getMenu().showCLTwoButtonDialog(GameConfig.getBaseActivityContext().getString(R.string.msg_buy_building_no_citycash)+" and then buy buildings or convert city cash to city coins.",-1);
								else
									((StartCityLife)contxt).showAlertDialogInNormalCase("Your current stats do not allow you to buy this building. "+statsManager.verifyUserStats(1, bInfo)[1]);
							}					
							// Reached after both a successful purchase and a refused one. Only the
							// tutorial refusal returns early, and it clears the flag itself.
							isBuyButtonPressed =false;
						}
		           
					} });

				((ImageView) view.findViewById(R.id.imgv_house_ok_icon_1)).setVisibility(View.VISIBLE);


				//Point at the tutorial building while the tutorial runs
				if(GameConfig.getInstance().isStartCityLifeTutorial()){
					// Only the tutorial building's row gets the arrow. The header image and "Buy
					// ..." text are also set from it, using the bitmap of that same row.
					if(bInfo.getBuildingId().equals(""+tutorialBuildingID)){
						Animation shakeAnimation = AnimationUtils.loadAnimation(contxt, R.anim.shake_up_down);
						// The 10 second duration replaces whatever duration the animation resource
						// sets.
						shakeAnimation.setDuration(10*1000);
						((ImageView)view.findViewById(R.id.imgv_arrow)).setVisibility(View.VISIBLE);
						((ImageView)view.findViewById(R.id.imgv_arrow)).setAlpha(50);
						((ImageView)view.findViewById(R.id.imgv_arrow)).startAnimation(shakeAnimation);
						((ImageView)findViewById(R.id.imgv_sel_building)).setImageBitmap(null);
						((ImageView)findViewById(R.id.imgv_sel_building)).setImageBitmap(staticImageBitmap);
						((TextView)findViewById(R.id.txtv_select_arrow)).setText("Buy "+GameConfig.getInstance().getBuildingInfoMap().get(""+tutorialBuildingID).getName());
					}
				}			
			}			
		}
		
		//This code is used to until tutorial is completed 
		if(gameConfig.isStartCityLifeTutorial()){
			((RelativeLayout)findViewById(R.id.rl_arrow)).setVisibility(View.VISIBLE);
		}
		((RelativeLayout)findViewById(R.id.rl_loading_view)).setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		// Clicks on the loading view and on the detail panel also arrive here and match no branch.
		// Registering them makes those views clickable, so taps on them do not reach the rows
		// behind them.
		if(v.getId() == R.id.imgv_house_cancel_btn){
			dismiss();
			freeResources();
			// Cancelling also sets GameConfig's first-time flag and resets the housing manager's
			// return count. Buying skips both steps.
			gameConfig.setFirstTime(true);
			mHousingManager.resetReturnCount();
		}else if(v.getId() == R.id.imgb_close_dialog){
			((RelativeLayout)findViewById(R.id.rl_building_detail_dialog)).setVisibility(View.GONE);
		}
		
	}
	/**
	 * The previous building's picture is cleared first, so a building without an image shows
	 * none.
	 */
	private void showBuildingDetailsDialog(final BuildingInfo buildingInfo) {
		((ImageView) findViewById(R.id.imgv_building_image)).setImageBitmap(null);
		if(GameConfig.getInstance().getBuildingImages().get(buildingInfo.getBuildingId()) != null){
			((ImageView) findViewById(R.id.imgv_building_image)).setImageBitmap(GameConfig.getInstance().getBuildingImages().get(buildingInfo.getBuildingId()));
		}
		
		// setFonts also empties TextView07 to TextView12 before the type-specific method fills
		// them. Labels from the previous building never stay under the new one.
		setFonts();
		setBasicContents(buildingInfo);
		
	}

	
	/**
	 * Overload with the same name as the list setup, but it only fills the detail panel. Type 6 is
	 * handled here even though no menu type lists type 6 as its main type.
	 */
	private void setBasicContents(final BuildingInfo buildingInfo) {
		// A type outside 1 to 6 leaves the panel with only the image and the emptied texts.
		switch (buildingInfo.getType()) {
		case 1:
			showHouseInfo(buildingInfo);
			break;
		case 2:
			showBusinessInfo(buildingInfo);
			break;
		case 3:
			showDecorationInfo(buildingInfo);
			break;
		case 4:
			showCommunityInfo(buildingInfo);
			break;
		case 5:
			showFarmingInfo(buildingInfo);
			break;
		case 6:
			showStroageInfo(buildingInfo);
			break;
		default:
			break;
		}
	}


	/**
	 * Storage and farming details fill two rows: a capacity or output row and a cost row. Cost
	 * therefore goes to row 07 here, not row 08.
	 */
	private void showStroageInfo(BuildingInfo buildingInfo) {
		((TextView)findViewById(R.id.tv_building_name2)).setText(""+buildingInfo.getName());
		((ImageView)findViewById(R.id.ImageView05)).setBackgroundResource(R.drawable.goods_box);
		((TextView)findViewById(R.id.TextView07)).setText("Supplies Cap:");
		((TextView)findViewById(R.id.TextView08)).setText(""+ buildingInfo.getStorageCapacity());
		// The rows are only ever made visible, never hidden, in these methods. Row 08 shown for an
		// earlier building stays visible, with its texts emptied by setFonts.
		findViewById(R.id.LinearLayout06).setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.TextView09)).setText("Cost:");
		// The detail panel uses coins only when the coin price is above 0. Otherwise it shows the
		// cash price with the cc icon.
		if(buildingInfo.getRequiredCoins().intValue() > 0){
			((ImageView)findViewById(R.id.ImageView06)).setBackgroundResource(R.drawable.c);
			((TextView)findViewById(R.id.TextView10)).setText(""+ Methods.OutputFormater.getFormattedCash(buildingInfo.getRequiredCoins()));
		}else{
			((ImageView)findViewById(R.id.ImageView06)).setBackgroundResource(R.drawable.cc);
			((TextView)findViewById(R.id.TextView10)).setText(""+Methods.OutputFormater.getFormattedCash(buildingInfo.getRequiredCash()));
		}
		
		findViewById(R.id.LinearLayout07).setVisibility(View.VISIBLE);
	
	}


	/**
	 * Community details use three rows: population, coin earnings over the building's duration,
	 * then cost.
	 */
	private void showCommunityInfo(BuildingInfo buildingInfo) {
		((TextView)findViewById(R.id.tv_building_name2)).setText(""+buildingInfo.getName());
		((ImageView)findViewById(R.id.ImageView05)).setBackgroundResource(R.drawable.popimg);
		((TextView)findViewById(R.id.TextView07)).setText("Allows Pop:");
		((TextView)findViewById(R.id.TextView08)).setText(""+buildingInfo.getAccomodatePopulation());
		findViewById(R.id.LinearLayout06).setVisibility(View.VISIBLE);
		
		((ImageView)findViewById(R.id.ImageView06)).setBackgroundResource(R.drawable.c);
		((TextView)findViewById(R.id.TextView09)).setText("Coins Ern:");
		((TextView)findViewById(R.id.TextView10)).setText(Methods.OutputFormater.getFormattedCash(buildingInfo.getCoinsReceived())+" (in"+
				Methods.OutputFormater.convertMinutesToDaysHoursMin(buildingInfo.getTimeDuration().intValue())+")");
		findViewById(R.id.LinearLayout07).setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.TextView11)).setText("Cost:");
		if(buildingInfo.getRequiredCoins().intValue() > 0){
			((ImageView)findViewById(R.id.ImageView07)).setBackgroundResource(R.drawable.c);
			((TextView)findViewById(R.id.TextView12)).setText(""+Methods.OutputFormater.getFormattedCash(buildingInfo.getRequiredCoins()));
		}else{
			((ImageView)findViewById(R.id.ImageView07)).setBackgroundResource(R.drawable.cc);
			((TextView)findViewById(R.id.TextView12)).setText(""+Methods.OutputFormater.getFormattedCash(buildingInfo.getRequiredCash()));
		}
		
		findViewById(R.id.LinearLayout08).setVisibility(View.VISIBLE);
		
	}


	/**
	 * Farming shows the goods received over the duration, as a plain int, in the first row.
	 */
	private void showFarmingInfo(BuildingInfo buildingInfo) {
		((TextView)findViewById(R.id.tv_building_name2)).setText(""+buildingInfo.getName());
		((ImageView)findViewById(R.id.ImageView05)).setBackgroundResource(R.drawable.goods_box);
		((TextView)findViewById(R.id.TextView07)).setText("Supplies Pro:");
		((TextView)findViewById(R.id.TextView08)).setText(""+buildingInfo.getReceivedGoods().intValue()+" (in"+Methods.OutputFormater.convertMinutesToDaysHoursMin(buildingInfo.getTimeDuration().intValue())+")");
		findViewById(R.id.LinearLayout06).setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.TextView09)).setText("Cost:");
		if(buildingInfo.getRequiredCoins().intValue() > 0){
			((ImageView)findViewById(R.id.ImageView06)).setBackgroundResource(R.drawable.c);
			((TextView)findViewById(R.id.TextView10)).setText(""+Methods.OutputFormater.getFormattedCash(buildingInfo.getRequiredCoins()));
		}else{
			((ImageView)findViewById(R.id.ImageView06)).setBackgroundResource(R.drawable.cc);
			((TextView)findViewById(R.id.TextView10)).setText(""+Methods.OutputFormater.getFormattedCash(buildingInfo.getRequiredCash()));
		}
		
		findViewById(R.id.LinearLayout07).setVisibility(View.VISIBLE);
	
	
	}


	/**
	 * Decoration shows its payout value followed by a percent sign, then the cost in row 07.
	 */
	private void showDecorationInfo(BuildingInfo buildingInfo) {
		((TextView)findViewById(R.id.tv_building_name2)).setText(""+buildingInfo.getName());
		((ImageView)findViewById(R.id.ImageView05)).setBackgroundResource(R.drawable.c);
		((TextView)findViewById(R.id.TextView07)).setText("Payout:");
		((TextView)findViewById(R.id.TextView08)).setText(""+ buildingInfo.getPayouts()+"%");
		findViewById(R.id.LinearLayout06).setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.TextView09)).setText("Cost:");
		if(buildingInfo.getRequiredCoins().intValue() > 0){
			((ImageView)findViewById(R.id.ImageView06)).setBackgroundResource(R.drawable.c);
			((TextView)findViewById(R.id.TextView10)).setText(""+Methods.OutputFormater.getFormattedCash(buildingInfo.getRequiredCoins()));
		}else{
			((ImageView)findViewById(R.id.ImageView06)).setBackgroundResource(R.drawable.cc);
			((TextView)findViewById(R.id.TextView10)).setText(""+Methods.OutputFormater.getFormattedCash(buildingInfo.getRequiredCash()));
		}
		
		findViewById(R.id.LinearLayout07).setVisibility(View.VISIBLE);
	
	
	}


	/**
	 * Business shows the supplies it requires, coins earned over its duration, then the cost in
	 * row 08.
	 */
	private void showBusinessInfo(BuildingInfo buildingInfo) {
		((TextView)findViewById(R.id.tv_building_name2)).setText(""+buildingInfo.getName());
		((ImageView)findViewById(R.id.ImageView05)).setBackgroundResource(R.drawable.goods_box);
		((TextView)findViewById(R.id.TextView07)).setText("Supplies Req:");
		((TextView)findViewById(R.id.TextView08)).setText(""+buildingInfo.getRequiredGoods());
		findViewById(R.id.LinearLayout06).setVisibility(View.VISIBLE);
		
		((ImageView)findViewById(R.id.ImageView06)).setBackgroundResource(R.drawable.c);
		((TextView)findViewById(R.id.TextView09)).setText("Coins Ern:");
		((TextView)findViewById(R.id.TextView10)).setText(""+Methods.OutputFormater.getFormattedCash(buildingInfo.getCoinsReceived())+" (in"+Methods.OutputFormater.convertMinutesToDaysHoursMin(buildingInfo.getTimeDuration().intValue())+")");
		findViewById(R.id.LinearLayout07).setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.TextView11)).setText("Cost:");
		if(buildingInfo.getRequiredCoins().intValue() > 0){
			((ImageView)findViewById(R.id.ImageView07)).setBackgroundResource(R.drawable.c);
			((TextView)findViewById(R.id.TextView12)).setText(""+Methods.OutputFormater.getFormattedCash(buildingInfo.getRequiredCoins()));
		}else{
			((ImageView)findViewById(R.id.ImageView07)).setBackgroundResource(R.drawable.cc);
			((TextView)findViewById(R.id.TextView12)).setText(""+Methods.OutputFormater.getFormattedCash(buildingInfo.getRequiredCash()));
		}
		
		findViewById(R.id.LinearLayout08).setVisibility(View.VISIBLE);
	}


	/**
	 * House uses the same layout as community, with "Population" and "Rent" as labels.
	 */
	private void showHouseInfo(BuildingInfo buildingInfo) {
		((TextView)findViewById(R.id.tv_building_name2)).setText(""+buildingInfo.getName());
		((ImageView)findViewById(R.id.ImageView05)).setBackgroundResource(R.drawable.popimg);
		((TextView)findViewById(R.id.TextView07)).setText("Population:");
		((TextView)findViewById(R.id.TextView08)).setText(""+buildingInfo.getAccomodatePopulation());
		findViewById(R.id.LinearLayout06).setVisibility(View.VISIBLE);
		
		((ImageView)findViewById(R.id.ImageView06)).setBackgroundResource(R.drawable.c);
		((TextView)findViewById(R.id.TextView09)).setText("Rent:");
		((TextView)findViewById(R.id.TextView10)).setText(""+Methods.OutputFormater.getFormattedCash(buildingInfo.getCoinsReceived())+" (in"+Methods.OutputFormater.convertMinutesToDaysHoursMin(buildingInfo.getTimeDuration().intValue())+")");
		findViewById(R.id.LinearLayout07).setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.TextView11)).setText("Cost:");
		if(buildingInfo.getRequiredCoins().intValue() > 0){
			((ImageView)findViewById(R.id.ImageView07)).setBackgroundResource(R.drawable.c);
			((TextView)findViewById(R.id.TextView12)).setText(""+Methods.OutputFormater.getFormattedCash(buildingInfo.getRequiredCoins()));
		}else{
			((ImageView)findViewById(R.id.ImageView07)).setBackgroundResource(R.drawable.cc);
			((TextView)findViewById(R.id.TextView12)).setText(""+Methods.OutputFormater.getFormattedCash(buildingInfo.getRequiredCash()));
		}
		
		findViewById(R.id.LinearLayout08).setVisibility(View.VISIBLE);
		
	}
	/**
	 * Applies the bold italic face to the detail labels and clears their text. Both steps run for
	 * every building opened.
	 */
	private void setFonts() {
		((TextView)findViewById(R.id.tv_building_name2)).setTypeface(TypeFaces.BOLD_ITALIC);
		
		((TextView)findViewById(R.id.TextView07)).setTypeface(TypeFaces.BOLD_ITALIC);
		((TextView)findViewById(R.id.TextView08)).setTypeface(TypeFaces.BOLD_ITALIC);
		((TextView)findViewById(R.id.TextView09)).setTypeface(TypeFaces.BOLD_ITALIC);
		((TextView)findViewById(R.id.TextView10)).setTypeface(TypeFaces.BOLD_ITALIC);
		((TextView)findViewById(R.id.TextView11)).setTypeface(TypeFaces.BOLD_ITALIC);
		((TextView)findViewById(R.id.TextView12)).setTypeface(TypeFaces.BOLD_ITALIC);
		
		((TextView)findViewById(R.id.TextView07)).setText("");
		((TextView)findViewById(R.id.TextView08)).setText("");
		((TextView)findViewById(R.id.TextView09)).setText("");
		((TextView)findViewById(R.id.TextView10)).setText("");
		((TextView)findViewById(R.id.TextView11)).setText("");
		((TextView)findViewById(R.id.TextView12)).setText("");
		
	}
	/**
	 * The list cleared here is the copy made by sortBuildingList, so GameConfig's building map is
	 * left as it was.
	 */
	private void freeResources() {
		if(buildingListByOrder!=null){
			buildingListByOrder.clear();
			buildingListByOrder = null;
		}
		// Only the reference is dropped. The bitmap itself still sits in GameConfig's image map.
		if(staticImageBitmap!=null)
			staticImageBitmap = null;
		
		System.gc(); System.gc();
	}

	/**
	 * The dialog closes itself when it stops while still showing.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(isShowing()){
			dismiss();
		}
	}

	
}
