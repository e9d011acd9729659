/*
 * Shows the collections from CollectionManager in a fullscreen dialog, two per page, with numbered
 * page labels, wrapping next/previous buttons and a trade-in button per collection. The
 * constructor derives the last page index, then builds the labels, wires the listeners and draws
 * page 0, in that order because drawing recolors the labels. Each draw hides every slot and panel,
 * then fills one panel and a run of item slots for each collection on the current page. Trade-in
 * and paging clicks change the manager's data or currentPage and then redraw. The page count stays
 * as computed at construction.
 */
package com.zenlenix.citylife.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlenix.citylife.R;
import com.zenlenix.citylife.managers.CollectionManager;
import com.zenlenix.citylife.objects.BuildingInfo;
import com.zenlenix.citylife.objects.CollectionInfo;
import com.zenlenix.citylife.objects.CollectionItemInfo;
import com.zenlenix.citylife.objects.UserBuildingInfo;
import com.zenlenix.citylife.utils.CityLifeConfigParams.TypeFaces;

import java.io.IOException;
import java.io.InputStream;

public class CollectionsDialog extends Dialog implements View.OnClickListener {

	/**
	 * Alpha for item images whose count is zero or less. MAX_IMAGE_ALPHA restores full opacity,
	 * which is needed because the same image views are reused across pages.
	 */
	private final int IMAGE_ALPHA = 100;

	private final int MAX_IMAGE_ALPHA = 255;

	private Context contxt;

	/**
	 * Created with no Looper argument, so it posts to the thread that built the dialog; page
	 * changes redraw through it.
	 */
	private Handler mTapHandler = new Handler();

	/**
	 * Ten item slots shared by both panels. Index k in tapRef, tapNameRef, tapImageRef and
	 * tapCounterRef belongs to the same slot, so the four arrays must stay aligned and hold
	 * totalTaps entries.
	 */
	private int[] tapRef = { R.id.rl_inventory_tap1, R.id.rl_inventory_tap2,
			R.id.rl_inventory_tap3, R.id.rl_inventory_tap4,
			R.id.rl_inventory_tap5, R.id.rl_inventory_tap6,
			R.id.rl_inventory_tap7, R.id.rl_inventory_tap8,
			R.id.rl_inventory_tap9, R.id.rl_inventory_tap10 };

	private int[] tapNameRef = { R.id.textView11, R.id.textView12,
			R.id.textView13, R.id.textView14, R.id.textView15, R.id.textView16,
			R.id.textView17, R.id.textView18, R.id.textView19, R.id.textView20 };

	private int[] tapImageRef = { R.id.imageView1, R.id.imageView2,
			R.id.imageView3, R.id.imageView4, R.id.imageView5, R.id.imageView6,
			R.id.imageView7, R.id.imageView8, R.id.imageView9,
			R.id.imageView10 };

	private int[] tapCounterRef = { R.id.textView1, R.id.textView2,
			R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6,
			R.id.textView7, R.id.textView8, R.id.textView9, R.id.textView10 };

	private CollectionManager mCollectionManager;

	/**
	 * Zero-based index of the page on screen, kept within 0..totalPages by the paging methods.
	 */
	private int currentPage;

	/**
	 * Holds the last page index, not the page count: one less than the number of pages.
	 */
	private int totalPages;

	/**
	 * Collections per page. Both the trade-in indexes and the slot offsets are derived from it.
	 */
	private final int collectionTapSize = 2;

	private final int totalTaps = 10;

	/**
	 * Reward image of the collection drawn most recently; each setCollectionTap call overwrites
	 * it.
	 */
	private Bitmap staticImageBitmap = null;

	private UserBuildingInfo userBuildingInfo = null;

	public CollectionsDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mCollectionManager = CollectionManager.getInstance();

		currentPage = 0;
		totalPages = 0;
		// Window features must be requested before setContentView, which Android enforces by
		// throwing otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inventory_view);
		contxt = context;

		// Ceiling division minus one. With 5 collections, 5 / 2 = 2, the remainder of 1 bumps it
		// to 3 pages, and subtracting one leaves last index 2. An empty list yields -1, so no page
		// labels are created.
		int totalInventory = mCollectionManager.getCollections().size();
		totalPages = totalInventory / collectionTapSize;
		if (totalInventory % collectionTapSize > 0) {
			totalPages++;
		}
		totalPages = totalPages - 1;
		setBasicContents();
	}

	/**
	 * Order matters here: changePaging, called inside showCollectionList, reads the labels that
	 * createPaging adds.
	 */
	private void setBasicContents() {
		createPaging();
		setDialogListeners();
		showCollectionList();
	}

	private void createPaging() {
		// Adds one label per page, numbered from 1, so child i of ll_paging is page i's label.
		for (int i = 0; i < totalPages + 1; i++) {
			TextView tvPaging = new TextView(contxt);
			tvPaging.setText("" + (i + 1));
			tvPaging.setTextColor(Color.WHITE);
			tvPaging.setTypeface(TypeFaces.BOLD);
			((LinearLayout) findViewById(R.id.ll_paging)).addView(tvPaging);
		}
	}

	private void showCollectionList() {
		changePaging();
		hideAllTaps();

		// With two per page, page 1 starts at index 2 and draws indexes 2 and 3. The size check
		// stops early on a final page that holds one collection.
		int startingIndex = currentPage * collectionTapSize;
		for (int collectionIndex = startingIndex; (collectionIndex < mCollectionManager
				.getCollections().size())
				&& ((collectionIndex - startingIndex) < collectionTapSize); collectionIndex++) {
			int rowNo = collectionIndex;
			CollectionInfo pCollectionInfo = mCollectionManager.getCollections().get(rowNo);
			setCollectionTap(rowNo, pCollectionInfo);
		}
	}

	private void changePaging() {
		for (int i = 0; i < totalPages + 1; i++) {
			// The current page's label turns orange and the rest turn white.
			if (i == currentPage) {
				((TextView) (((LinearLayout) findViewById(R.id.ll_paging)))
						.getChildAt(i)).setTextColor(Color
						.rgb(255, 172, 0));
			} else {
				((TextView) (((LinearLayout) findViewById(R.id.ll_paging)))
						.getChildAt(i)).setTextColor(Color.WHITE);
			}
		}
	}

	/**
	 * Slots become INVISIBLE, keeping their layout space, while panels and names become GONE.
	 * setCollectionTap re-shows only what the current page uses.
	 */
	private void hideAllTaps() {
		for (int index = 0; index < totalTaps; index++) {
			findViewById(tapRef[index]).setVisibility(View.INVISIBLE);
		}

		findViewById(R.id.rl_collection_completed_1).setVisibility(View.GONE);
		findViewById(R.id.ll_collection_list_1).setVisibility(View.GONE);
		findViewById(R.id.rl_collection_completed_2).setVisibility(View.GONE);
		findViewById(R.id.ll_collection_list_2).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_collection_name_1))
				.setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_collection_name_2))
				.setVisibility(View.GONE);

	}

	private void setCollectionTap(int rowNo,
			CollectionInfo pCollectionInfo) {

		int itemSize = pCollectionInfo.getItems().size();

		// Offset of this collection's first slot: the first collection on a page (even rowNo)
		// starts at slot 0 and the second at slot itemSize. For example, rowNo 3 with 5 items
		// gives 1 * 5 = 5, so it fills slots 5 to 9. The offset plus the item count must stay
		// within totalTaps.
		int pageIndex = (rowNo % collectionTapSize) * itemSize;

		// GameConfig keys both maps by the collection's return item id as a string.
		staticImageBitmap = GameConfig.getInstance().getBuildingImages().get("" + pCollectionInfo.getReturnItemId());
		BuildingInfo buildingInfo = GameConfig.getInstance().getBuildingInfoMap().get("" + pCollectionInfo.getReturnItemId());

		// An offset below itemSize can only be offset 0, so this collection goes in panel 1;
		// otherwise it goes in panel 2.
		if (pageIndex < itemSize) {

			// Trade-in is enabled, with the selected background, only when the collection is
			// complete.
			if (pCollectionInfo.isCollectionComplete()) {
				findViewById(R.id.imb_collection_item_trade_in_1).setEnabled(true);
				((ImageButton) findViewById(R.id.imb_collection_item_trade_in_1)).setImageResource(R.drawable.trade_in_selected_btn_bg);
			} else {
				findViewById(R.id.imb_collection_item_trade_in_1).setEnabled(false);
				((ImageButton) findViewById(R.id.imb_collection_item_trade_in_1)).setImageResource(R.drawable.trade_in_unselected_btn_bg);
			}

			((TextView) findViewById(R.id.tv_collection_name_1)).setText(pCollectionInfo.getName());
			((TextView) findViewById(R.id.tv_collection_name_1)).setTypeface(CityLifeConfigParams.TypeFaces.BOLD);
			((TextView) findViewById(R.id.tv_collection_name_1)).setVisibility(View.VISIBLE);

			((TextView) findViewById(R.id.tv_collection_item_name_1)).setText(buildingInfo.getName());
			((TextView) findViewById(R.id.tv_collection_item_name_1)).setTypeface(CityLifeConfigParams.TypeFaces.BOLD);

			((ImageView) findViewById(R.id.imv_collection_item_image_1)).setImageBitmap(staticImageBitmap);
						
			findViewById(R.id.rl_collection_completed_1).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_collection_list_1).setVisibility(View.VISIBLE);
		} else {
			
			if (pCollectionInfo.isCollectionComplete()) {
				findViewById(R.id.imb_collection_item_trade_in_2).setEnabled(true);
				((ImageButton) findViewById(R.id.imb_collection_item_trade_in_2)).setImageResource(R.drawable.trade_in_selected_btn_bg);
			} else {
				findViewById(R.id.imb_collection_item_trade_in_2).setEnabled(false);
				((ImageButton) findViewById(R.id.imb_collection_item_trade_in_2)).setImageResource(R.drawable.trade_in_unselected_btn_bg);
			}
			
			((TextView) findViewById(R.id.tv_collection_name_2)).setText(pCollectionInfo.getName());
			((TextView) findViewById(R.id.tv_collection_name_2)).setTypeface(CityLifeConfigParams.TypeFaces.BOLD);
			((TextView) findViewById(R.id.tv_collection_name_2)).setVisibility(View.VISIBLE);

			((TextView) findViewById(R.id.tv_collection_item_name_2)).setText(buildingInfo.getName());
			((TextView) findViewById(R.id.tv_collection_item_name_2)).setTypeface(CityLifeConfigParams.TypeFaces.BOLD);

			((ImageView) findViewById(R.id.imv_collection_item_image_2)).setImageBitmap(staticImageBitmap);
			
			findViewById(R.id.rl_collection_completed_2).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_collection_list_2).setVisibility(View.VISIBLE);
		}
		
		// Fills one slot per item, starting at the offset, and loads each image from the assets.
		for (int innerRowNo = 0; innerRowNo < itemSize; innerRowNo++) {
			CollectionItemInfo collectionItemInfo = pCollectionInfo.getItems().get(innerRowNo);

			ImageView tapImageView = (ImageView) findViewById(tapImageRef[pageIndex + innerRowNo]);

			TextView tapTitle = (TextView) findViewById(tapNameRef[pageIndex + innerRowNo]);
			tapTitle.setTypeface(TypeFaces.BOLD);

			TextView tapCounter = (TextView) findViewById(tapCounterRef[pageIndex + innerRowNo]);
			tapCounter.setTypeface(TypeFaces.BOLD);

			try {
				InputStream imageStream = GameConfig
						.getInstance().getBaseActivityContext().getResources()
						.getAssets().open(collectionItemInfo.getImageURL());
				tapImageView.setImageBitmap(BitmapFactory.decodeStream(imageStream));
				imageStream.close();
			} catch (IOException e) {
			}

			tapTitle.setText(collectionItemInfo.getItemName());
			tapCounter.setText(new StringBuilder(String.valueOf(collectionItemInfo.getItemCount())).toString());

			// Both branches set alpha, so a slot reused from an earlier page never keeps its old
			// dimming.
			if (collectionItemInfo.getItemCount() <= 0) {
				tapImageView.setAlpha(IMAGE_ALPHA);
			} else {
				tapImageView.setAlpha(MAX_IMAGE_ALPHA);
			}

			findViewById(tapRef[pageIndex + innerRowNo]).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the title and registers this dialog as the click listener for both trade-in buttons,
	 * the paging buttons and close.
	 */
	private void setDialogListeners() {
		((TextView) findViewById(R.id.tv_title)).setText("Collections");
		((TextView) findViewById(R.id.tv_title)).setTypeface(TypeFaces.BOLD);

		findViewById(R.id.imb_collection_item_trade_in_1).setOnClickListener(this);
		findViewById(R.id.imb_collection_item_trade_in_2).setOnClickListener(this);
		
		findViewById(R.id.imb_next).setOnClickListener(this);
		findViewById(R.id.imb_previous).setOnClickListener(this);
		findViewById(R.id.imb_cross).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imb_cross:
			dismiss();
			break;
			
		// Panel 1 holds the even row on the page, so its collection index is currentPage * 2;
		// panel 2 adds one. The list is redrawn at once to show the result.
		case R.id.imb_collection_item_trade_in_1:
			mCollectionManager.tradeInCollection(currentPage * collectionTapSize);
			showCollectionList();
			break;
			
		case R.id.imb_collection_item_trade_in_2:
			mCollectionManager.tradeInCollection((currentPage * collectionTapSize) + 1);
			showCollectionList();
			break;

		case R.id.imb_previous:
			showPreviousInventoryScreen();
			break;

		case R.id.imb_next:
			showNextInventoryScreen();
			break;

		default:
			break;
		}
	}

	/**
	 * Wraps: going back from page 0 jumps to the last page.
	 */
	private void showPreviousInventoryScreen() {
		if (currentPage == 0) {
			currentPage = totalPages;
		} else {
			currentPage = currentPage - 1;
		}
		showInventoryListScreen();
	}

	/**
	 * Wraps: going forward from the last page returns to page 0.
	 */
	private void showNextInventoryScreen() {
		if (currentPage == totalPages) {
			currentPage = 0;
		} else {
			currentPage = currentPage + 1;
		}
		showInventoryListScreen();
	}

	/**
	 * Redraws through mTapHandler, so the redraw runs after the current click callback returns.
	 */
	private void showInventoryListScreen() {
		mTapHandler.post(new Runnable() {
			@Override
			public void run() {
				showCollectionList();
			}
		});

	}

}
