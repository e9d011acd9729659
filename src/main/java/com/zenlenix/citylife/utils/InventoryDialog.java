/*
 * Shows the inventory from InventoryManager as pages of ten slots, each slot an image, a name and
 * a count looked up through four parallel id arrays indexed by slot. The constructor works out the
 * last page index, then builds the page-number labels, attaches click listeners and draws page
 * zero. Tapping a slot picks an entry from the current page and fills the detail panel; use and
 * sell then act on that picked entry through other managers. Previous and next wrap around the
 * pages and redraw through a posted Runnable.
 */
package com.zenlenix.citylife.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.managers.BuildManager;
import com.zenlenix.citylife.managers.InventoryManager;
import com.zenlenix.citylife.objects.BuildingInfo;
import com.zenlenix.citylife.objects.UserBuildingInfo;
import com.zenlenix.citylife.utils.CityLifeConfigParams.TypeFaces;

/**
 * The Class InventoryDialog handles the screen related to the inventory show up.
 */
public class InventoryDialog extends Dialog implements View.OnClickListener {
	
	/** The context. */
	private Context contxt;
	
	/** The tap handler. */
	private Handler mTapHandler = new Handler();
	
	/** The number of taps per page. */
	private final int tapSize = 10;
	
	/** The tap reference. */
	private int[] tapRef = {R.id.rl_inventory_tap1, R.id.rl_inventory_tap2, R.id.rl_inventory_tap3, R.id.rl_inventory_tap4,
			R.id.rl_inventory_tap5, R.id.rl_inventory_tap6, R.id.rl_inventory_tap7, R.id.rl_inventory_tap8, R.id.rl_inventory_tap9,
			R.id.rl_inventory_tap10};
	
	/** The tap name id reference. */
	private int[] tapNameRef = {R.id.textView11, R.id.textView12, R.id.textView13, R.id.textView14, R.id.textView15,
			R.id.textView16, R.id.textView17, R.id.textView18, R.id.textView19, R.id.textView20};
	
	/** The tap image id reference. */
	private int[] tapImageRef = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5,
			R.id.imageView6, R.id.imageView7, R.id.imageView8, R.id.imageView9, R.id.imageView10};
	
	/** The tap count id reference. */
	private int[] tapCounterRef = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6,
			R.id.textView7, R.id.textView8, R.id.textView9, R.id.textView10};
	
	/** The unique instance of InventoryManager. */
	private InventoryManager mInventoryManager = InventoryManager.getInstance();
	
	/** Current Page. */
	private int currentPage = 0;
	
	/** total pages */
	private int totalPages = 0;
	
	/** The bitmap to store image. */
	private Bitmap staticImageBitmap = null;
	
	/** The user building information. */
	private UserBuildingInfo userBuildingInfo = null;

	/**
	 * Creates the inventory dialog.
	 * 
	 * @param context the context used as game context.
	 */
	public InventoryDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inventory_view);
		contxt = context;

		// totalPages ends up as the index of the last page, not the page count. For example, 23
		// entries give 23 / 10 = 2, the remainder of 3 adds one to make 3, and the decrement
		// leaves 2, so the pages are 0, 1 and 2. An empty inventory leaves -1.
		int inventorySize = mInventoryManager.getInventory().size();
		totalPages = inventorySize / tapSize;
		if (inventorySize % tapSize > 0)
			++totalPages;
		--totalPages;
		setBasicContents();
	}

	/**
	 * sets the basic contents into the screen.
	 */
	private void setBasicContents() {
		createPaging();
		setDialogListeners();
		showInventoryList();
	}

	/**
	 * Creates the paging for slider.
	 */
	private void createPaging() {
		// Adds one label per page in page order, so child index equals page number, which
		// changePaging relies on. With totalPages at -1 no labels are added.
		for (int i = 0; i < totalPages + 1; ++i) {
			TextView page = new TextView(contxt);
			page.setText("" + (i + 1));
			page.setTextColor(Color.WHITE);
			((LinearLayout) findViewById(R.id.ll_paging)).addView(page);
		}
	}

	/**
	 * Shows the inventory list.
	 */
	private void showInventoryList() {

		// Redraws from scratch each time, so it serves both the first draw and every page change.
		changePaging();
		// Hiding all ten slots first keeps the slots past the last entry on a partial page
		// invisible.
		hideAllTaps();
		// On page 2 this starts at entry 20. The loop stops at the end of the inventory or after
		// ten entries. Because the start is a multiple of ten, i % tapSize gives slots 0 to 9 in
		// order.
		int startingIndex = currentPage * tapSize;

		for (int i = startingIndex; i < mInventoryManager.getInventory().size() && i - startingIndex < tapSize; ++i) {
			setInventoryTap(i % tapSize, mInventoryManager.getInventory().get(i));
		}

		// With no entries there is nothing to page through, so both arrows are disabled.
		if (mInventoryManager.getInventory().size() == 0) {
			findViewById(R.id.imb_next).setEnabled(false);
			findViewById(R.id.imb_previous).setEnabled(false);
		}
	}

	/**
	 * Highlights the current page in the paging.
	 */
	private void changePaging() {
		// The current page label turns orange and every other label turns white, so the previous
		// highlight is cleared.
		for (int page = 0; page < totalPages + 1; ++page) {
			if (page == currentPage)
				((TextView) ((LinearLayout) findViewById(R.id.ll_paging)).getChildAt(page)).setTextColor(Color.rgb(255, 172, 0));
			else
				((TextView) ((LinearLayout) findViewById(R.id.ll_paging)).getChildAt(page)).setTextColor(Color.WHITE);
		}
	}

	/**
	 * Hides any previous setting.
	 */
	private void hideAllTaps() {
		for (int i = 0; i < tapSize; ++i)
			findViewById(tapRef[i]).setVisibility(View.INVISIBLE);
	}

	/**
	 * Sets the inventory tap changes like image name and count.
	 * 
	 * @param tapIndex the tap index
	 * @param userInfo the user info containing building information.
	 */
	private void setInventoryTap(int tapIndex, UserBuildingInfo userInfo) {
		staticImageBitmap = null;
		// The image is looked up by building id in the shared GameConfig images.
		staticImageBitmap = GameConfig.getInstance().getBuildingImages().get(userInfo.getBuildingId());
		ImageView tapImageView = (ImageView) findViewById(tapImageRef[tapIndex]);
		TextView tapTitle = (TextView) findViewById(tapNameRef[tapIndex]);
		TextView tapCounter = (TextView) findViewById(tapCounterRef[tapIndex]);
		
		tapImageView.setImageBitmap(staticImageBitmap);
		tapTitle.setText(userInfo.getName());
		// A stored count of zero is shown as 1; any other count is shown as it is.
		tapCounter.setText(""
				+ (userInfo.getBuildingCount() == 0 ? userInfo.getBuildingCount() + 1 : userInfo.getBuildingCount()));
		
		findViewById(tapRef[tapIndex]).setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the dialog listeners.
	 */
	private void setDialogListeners() {
		// showTapDialog parses each of these ten views' tags as a String slot index, so each must
		// carry its slot number as text.
		findViewById(R.id.relativeLayout5).setOnClickListener(this);
		findViewById(R.id.relativeLayout6).setOnClickListener(this);
		findViewById(R.id.relativeLayout7).setOnClickListener(this);
		findViewById(R.id.relativeLayout8).setOnClickListener(this);
		findViewById(R.id.relativeLayout9).setOnClickListener(this);
		findViewById(R.id.relativeLayout10).setOnClickListener(this);
		findViewById(R.id.relativeLayout11).setOnClickListener(this);
		findViewById(R.id.relativeLayout12).setOnClickListener(this);
		findViewById(R.id.relativeLayout13).setOnClickListener(this);
		findViewById(R.id.relativeLayout14).setOnClickListener(this);
		findViewById(R.id.imb_next).setOnClickListener(this);
		findViewById(R.id.imb_previous).setOnClickListener(this);
		findViewById(R.id.imb_inventory_info_cancel).setOnClickListener(this);
		findViewById(R.id.imb_use).setOnClickListener(this);
		findViewById(R.id.imb_sell).setOnClickListener(this);
		findViewById(R.id.imb_gift).setOnClickListener(this);
		findViewById(R.id.imb_cross).setOnClickListener(this);
		// The info panel's own id falls to the default branch, so clicking the panel itself does
		// nothing.
		findViewById(R.id.rl_inventory_info).setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The ten slot layouts share one branch and differ only by their tag.
		switch (v.getId()) {
		case R.id.relativeLayout5:
		case R.id.relativeLayout6:
		case R.id.relativeLayout7:
		case R.id.relativeLayout8:
		case R.id.relativeLayout9:
		case R.id.relativeLayout10:
		case R.id.relativeLayout11:
		case R.id.relativeLayout12:
		case R.id.relativeLayout13:
		case R.id.relativeLayout14:
			showTapDialog(v.getTag());
			break;
		case R.id.imb_previous:
			showPreviousInventoryScreen();
			break;
		case R.id.imb_next:
			showNextInventoryScreen();
			break;
		case R.id.imb_use:
			// The dialog is dismissed before the action runs. The cast assumes the dialog was
			// built with a StartCityLife context; any exception, including a failed cast, is
			// caught and dropped.
			dismiss();
			try {
				mInventoryManager.setUserBuildingInfo(userBuildingInfo);
				((StartCityLife) contxt).showInventoryBuildingOnMap(userBuildingInfo);
			} catch (CLException e) {
			} catch (Exception e) {
			}
			break;
		case R.id.imb_sell:
			// Hands the entry picked in showTapDialog to BuildManager for confirmation.
			dismiss();
			try {
				BuildManager.getInstance().doConfirm(userBuildingInfo);
			} catch (CLException e) {
			} catch (Exception e) {
			}
			break;
		case R.id.imb_gift:
			break;
		case R.id.imb_inventory_info_cancel:
			// Only the detail panel closes; the list and the selected entry stay as they are.
			findViewById(R.id.rl_inventory_info).setVisibility(View.GONE);
			break;
		case R.id.imb_cross:
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the descriptive dialog when a particular tap is to be detailed.
	 * 
	 * @param tag the tag
	 */
	private void showTapDialog(Object tag) {

		// The inventory position is the page start plus the slot tag. For example, page 1 with tag
		// "3" gives entry 13. The picked entry is kept in userBuildingInfo for use and sell.
		int index = Integer.parseInt((String) tag);
		userBuildingInfo = mInventoryManager.getInventory().get((currentPage * tapSize) + index);

		if (userBuildingInfo != null) {
			staticImageBitmap = null;
			staticImageBitmap = GameConfig.getInstance().getBuildingImages().get(userBuildingInfo.getBuildingId());
			// BuildingInfo supplies the required coins. The selling price shown below is 5% of
			// that as a float, so 1000 coins display as "50.0".
			BuildingInfo buildingInfo = GameConfig.getInstance().getBuildingInfoMap()
					.get(userBuildingInfo.getBuildingId());

			((ImageView) findViewById(R.id.imv_inventory_building)).setImageBitmap(staticImageBitmap);
			((TextView) findViewById(R.id.tv_inventory_building_name)).setText(userBuildingInfo.getName());
			((TextView) findViewById(R.id.tv_inventory_building_name)).setTypeface(TypeFaces.BOLD);
			((TextView) findViewById(R.id.tv_selling_price)).setText("" + (buildingInfo.getRequiredCoins() * 0.05f));
			((TextView) findViewById(R.id.tv_selling_price)).setTypeface(TypeFaces.BOLD);
			((TextView) findViewById(R.id.tv_count)).setText(""
					+ (userBuildingInfo.getBuildingCount() == 0 ? userBuildingInfo.getBuildingCount() + 1 : userBuildingInfo.getBuildingCount()));
			((TextView) findViewById(R.id.tv_count)).setTypeface(TypeFaces.BOLD);
			((TextView) findViewById(R.id.textView21)).setTypeface(TypeFaces.BOLD);
			((TextView) findViewById(R.id.textView23)).setTypeface(TypeFaces.BOLD);
			// Showing the panel last means it appears only after every field has been filled.
			findViewById(R.id.rl_inventory_info).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the previous inventory screen.
	 */
	private void showPreviousInventoryScreen() {
		// Going back from page 0 wraps to the last page index.
		if (currentPage == 0)
			currentPage = totalPages;
		else
			--currentPage;

		showInventoryListScreen();
	}

	/**
	 * Shows the next inventory screen.
	 */
	private void showNextInventoryScreen() {
		// Going forward from the last page wraps to page 0.
		if (currentPage == totalPages)
			currentPage = 0;
		else
			++currentPage;

		showInventoryListScreen();
	}

	/**
	 * Shows the inventory list screen when the current page is loaded.
	 */
	private void showInventoryListScreen() {
		// mTapHandler is created with the dialog, so the redraw is queued on that thread's looper
		// and runs after the current click handling returns.
		mTapHandler.post(new Runnable() {
			@Override
			public void run() {
				showInventoryList();
			}
		});
	}
}
