/*
 * Shows the player's stored buildings in two rows of five slots. The player can remove some
 * quantity of an item through a popup, or pick an item to send back to the calling Activity.
 * onCreate binds the views and calls displayInventory, which copies the upper list and then the
 * lower list from the InventoryFile singleton into tempCollection and fills the slots. onClick
 * routes every tap by view id: a cross opens the popup and sets idx, plus and minus cycle
 * addition, ok applies the removal, and an icon tap returns its item. Every exit sets the
 * GameConfig first-time flag and resets the InventoryFile return count.
 */
package com.zenlenix.citylife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlenix.citylife.managers.InventoryFile;
import com.zenlenix.citylife.objects.UserBuildingInfo;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.ImageDownloader;
import com.zenlenix.citylife.utils.Methods;

import java.util.ArrayList;

// --------------------------------------------------------------------------------------------------------
// Name : InventoryScreen
// An Activity which is responsible for opening of Inventory UI
// --------------------------------------------------------------------------------------------------------

public class InventoryScreen extends Activity implements View.OnClickListener
{

	/**
	 * Removal popup container: a cross tap shows it, and ok or cancel hides it again.
	 */
	private RelativeLayout relativeLayout;
	private ImageView cross,noInventoryOkBtn,next,previous,plus,minus,upperCross1,upperCross2,upperCross3,upperCross4,upperCross5
	,lowerCross1,lowerCross2,lowerCross3,lowerCross4,lowerCross5,cancel,ok;
	/**
	 * idx is the tempCollection position chosen by the last cross tap (0..4 for the upper row,
	 * 5..9 for the lower row) and is read later by plus, minus and ok. whenToRemoveTempCollection
	 * counts the slots filled by every show call and is only ever incremented.
	 */
	private int idx, whenToRemoveTempCollection = 0;
	private final Handler uiHandler= new Handler();
	/**
	 * Quantity shown in the popup. It starts at 1, plus and minus keep it between 1 and the item's
	 * building count, and it goes back to 1 after ok, cancel or a next/previous refill.
	 */
	private int addition = 1;
	TextView text;
	/**
	 * The ten id arrays are parallel: index i in each one addresses the same slot i of its row, so
	 * their order must match and each must hold exactly five entries.
	 */
	private int[] upperListIds = {R.id.txtv_inventory_item_title_1_1,
			R.id.txtv_inventory_item_title_1_2,
			R.id.txtv_inventory_item_title_1_3,
			R.id.txtv_inventory_item_title_1_4,
			R.id.txtv_inventory_item_title_1_5};

	private int[] lowerListIds = {R.id.txtv_inventory_item_title_2_1,
			R.id.txtv_inventory_item_title_2_2,
			R.id.txtv_inventory_item_title_2_3,
			R.id.txtv_inventory_item_title_2_4,
			R.id.txtv_inventory_item_title_2_5};

	private int[] upperListCrossIds = {R.id.imgv_cancel_inventory_icon_1_1,
			R.id.imgv_cancel_inventory_icon_1_2,
			R.id.imgv_cancel_inventory_icon_1_3,
			R.id.imgv_cancel_inventory_icon_1_4,
			R.id.imgv_cancel_inventory_icon_1_5};

	private int[] lowerListCrossIds = {R.id.imgv_cancel_inventory_icon_2_1,
			R.id.imgv_cancel_inventory_icon_2_2,
			R.id.imgv_cancel_inventory_icon_2_3,
			R.id.imgv_cancel_inventory_icon_2_4,
			R.id.imgv_cancel_inventory_icon_2_5};

	private int[] upperImageViewIds = { R.id.imgv_inventory_icon_1_1,
			R.id.imgv_inventory_icon_1_2,
			R.id.imgv_inventory_icon_1_3,
			R.id.imgv_inventory_icon_1_4,
			R.id.imgv_inventory_icon_1_5};

	private int[] lowerImageViewIds = { R.id.imgv_inventory_icon_2_1,
			R.id.imgv_inventory_icon_2_2,
			R.id.imgv_inventory_icon_2_3,
			R.id.imgv_inventory_icon_2_4,
			R.id.imgv_inventory_icon_2_5};

	private int[] upperImageCountIds = 	{ R.id.txtv_inventory_item_count_1_1,
			R.id.txtv_inventory_item_count_1_2,
			R.id.txtv_inventory_item_count_1_3,
			R.id.txtv_inventory_item_count_1_4,
			R.id.txtv_inventory_item_count_1_5};

	private int[] lowerImageCountIds = { R.id.txtv_inventory_item_count_2_1,
			R.id.txtv_inventory_item_count_2_2,
			R.id.txtv_inventory_item_count_2_3,
			R.id.txtv_inventory_item_count_2_4,
			R.id.txtv_inventory_item_count_2_5};

	private int[] upperListRelativeLayoutIds = {R.id.RelativeLayout05,
			R.id.RelativeLayout06,
			R.id.RelativeLayout07,
			R.id.RelativeLayout08,
			R.id.RelativeLayout09};

	private int[] lowerListRelativeLayoutIds = {R.id.RelativeLayout10,
			R.id.RelativeLayout11,
			R.id.RelativeLayout12,
			R.id.RelativeLayout13,
			R.id.RelativeLayout14};

	View view = null,viewInfo = null;

	ImageView imgView =null;

	/**
	 * Both singletons are shared with the rest of the game, so flags set here and removals made
	 * here outlive this Activity.
	 */
	GameConfig gameConfig = GameConfig.getInstance();

	private InventoryFile inventoryMang = InventoryFile.getInstance();

	/**
	 * inventoryCollection is a scratch list that holds one row at a time for the show methods.
	 * tempCollection keeps the upper row followed by the lower row, and its positions are the idx
	 * values handed to InventoryFile.
	 */
	ArrayList <UserBuildingInfo> inventoryCollection = new ArrayList<UserBuildingInfo>();
	ArrayList <UserBuildingInfo> tempCollection = new ArrayList<UserBuildingInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call, or every lookup below returns null.
		setContentView(R.layout.inventory);
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_remove_item_parent);
		cross = (ImageView) findViewById(R.id.imgv_inventory_cancel_button);
		noInventoryOkBtn = (ImageView) findViewById(R.id.imgv_no_inventory_ok_icon);
		next = (ImageView) findViewById(R.id.imgv_inventory_next_button);
		previous = (ImageView) findViewById(R.id.imgv_inventory_previous_button);
		plus = (ImageView) findViewById(R.id.imgv_removet_item_plus);
		minus = (ImageView) findViewById(R.id.imgv_remove_item_minus);
		upperCross1 = (ImageView) findViewById(R.id.imgv_cancel_inventory_icon_1_1);
		upperCross2 = (ImageView) findViewById(R.id.imgv_cancel_inventory_icon_1_2);
		upperCross3 = (ImageView) findViewById(R.id.imgv_cancel_inventory_icon_1_3);
		upperCross4 = (ImageView) findViewById(R.id.imgv_cancel_inventory_icon_1_4);
		upperCross5 = (ImageView) findViewById(R.id.imgv_cancel_inventory_icon_1_5);
		lowerCross1 = (ImageView) findViewById(R.id.imgv_cancel_inventory_icon_2_1);
		lowerCross2 = (ImageView) findViewById(R.id.imgv_cancel_inventory_icon_2_2);
		lowerCross3 = (ImageView) findViewById(R.id.imgv_cancel_inventory_icon_2_3);
		lowerCross4 = (ImageView) findViewById(R.id.imgv_cancel_inventory_icon_2_4);
		lowerCross5 = (ImageView) findViewById(R.id.imgv_cancel_inventory_icon_2_5);
		cancel = (ImageView) findViewById(R.id.imgv_remove_item_cancle);
		ok = (ImageView) findViewById(R.id.imgv_remove_item_ok);

		// This Activity is the single listener for every button, and onClick tells them apart by
		// view id.
		cross.setOnClickListener(this);
		noInventoryOkBtn.setOnClickListener(this);
		next.setOnClickListener(this);
		previous.setOnClickListener(this);
		cancel.setOnClickListener(this);

		plus.setOnClickListener(this);
		minus.setOnClickListener(this);
		ok.setOnClickListener(this);

		upperCross1.setOnClickListener(this);
		upperCross2.setOnClickListener(this);
		upperCross3.setOnClickListener(this);
		upperCross4.setOnClickListener(this);
		upperCross5.setOnClickListener(this);

		lowerCross1.setOnClickListener(this);
		lowerCross2.setOnClickListener(this);
		lowerCross3.setOnClickListener(this);
		lowerCross4.setOnClickListener(this);
		lowerCross5.setOnClickListener(this);

		// The first-time flag is set on entry and again on every exit path: cross, icon tap, Back
		// or Home.
		gameConfig.setFirstTime(true);

		// Both icon id arrays have five entries, so one loop registers the icons of both rows.
		for(int i = 0 ; i < lowerImageViewIds.length ; i++)
		{
			findViewById(upperImageViewIds[i]).setOnClickListener(this);
			findViewById(lowerImageViewIds[i]).setOnClickListener(this);
		}
		// Filling the slots last means every view it touches is already bound.
		displayInventory();
	}
	
	
	// Inventory is shown here
	public void displayInventory()
	{
		// When getInventory returns false, no slot is filled and only the no-inventory panel is
		// shown; that panel's ok button hides it again.
		if (inventoryMang.getInventory())
		{
			// The upper list goes through inventoryCollection so that showUpperInventoryList can
			// read it, and it is also appended to tempCollection, so positions 0..4 of
			// tempCollection hold the upper row.
			inventoryCollection.addAll(inventoryMang.getUpper_InventoryList());

			tempCollection.addAll(inventoryCollection); // this temp addition is to keep track of list that was added order in InventoryFile 
			showUpperInventoryList();

			inventoryCollection.removeAll(inventoryCollection); // this removal of inventory list is to keep track of list that is to be added
			// After the clear above, the scratch list holds only the lower items. They are
			// appended after the upper ones, so when the upper row is full they sit at positions
			// 5..9.
			inventoryCollection.addAll(inventoryMang.getLower_InventoryList());

			tempCollection.addAll(inventoryCollection); // this temp addition is to keep track of list that was added order in InventoryFile 
			showLowerInventoryList();

			inventoryCollection.removeAll(inventoryCollection); // this removal of inventory list is to keep track of list that is to be added
		}
		else
		{
			((LinearLayout) findViewById(R.id.ll_no_inventory)).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Slot i of the upper row gets item i of inventoryCollection: its name, its count, and the
	 * bitmap that GameConfig's building images hold under the item's building id. The list must
	 * hold at most five items, because a sixth would index past the five-entry id arrays. An empty
	 * list leaves every slot untouched.
	 */
	private void showUpperInventoryList()
	{
		if (inventoryCollection.size() > 0)
		{
			for (int i = 0; i < inventoryCollection.size(); i++)
			{
				((TextView) findViewById(upperListIds[i])).setText(inventoryCollection.get(i).getName());
				((TextView) findViewById(upperImageCountIds[i])).setText(""+ inventoryCollection.get(i).getBuildingCount());

				((TextView) findViewById(upperListIds[i])).setVisibility(View.VISIBLE);
				((ImageView) findViewById(upperListCrossIds[i])).setVisibility(View.VISIBLE);
				((RelativeLayout) findViewById(upperListRelativeLayoutIds[i])).setVisibility(View.VISIBLE);

				ImageDownloader.assignBitmap(GameConfig.getInstance().getBuildingImages().get(inventoryCollection.get(i).getBuildingId()), (ImageView) findViewById(upperImageViewIds[i]));

				((ImageView) findViewById(upperImageViewIds[i])).setVisibility(View.VISIBLE);
				((TextView) findViewById(upperImageCountIds[i])).setVisibility(View.VISIBLE);
				// Incremented once per filled slot, so a first display of two full rows brings the
				// counter to 10.
				whenToRemoveTempCollection++;
			}
		}
	}

	/**
	 * Fills the lower row's five slots the same way showUpperInventoryList fills the upper row,
	 * with the same limit of five items.
	 */
	private void showLowerInventoryList() 
	{
		if (inventoryCollection.size() > 0)
		{
			for (int i = 0; i < inventoryCollection.size(); i++)
			{
				((TextView) findViewById(lowerListIds[i])).setText(inventoryCollection.get(i).getName());
				((TextView) findViewById(lowerImageCountIds[i])).setText(""+ inventoryCollection.get(i).getBuildingCount());

				((TextView) findViewById(lowerListIds[i])).setVisibility(View.VISIBLE);
				((ImageView) findViewById(lowerListCrossIds[i])).setVisibility(View.VISIBLE);
				((RelativeLayout) findViewById(lowerListRelativeLayoutIds[i])).setVisibility(View.VISIBLE);

				ImageDownloader.assignBitmap(GameConfig.getInstance().getBuildingImages().get(inventoryCollection.get(i).getBuildingId()), (ImageView) findViewById(lowerImageViewIds[i]));

				((ImageView) findViewById(lowerImageViewIds[i])).setVisibility(View.VISIBLE);
				((TextView) findViewById(lowerImageCountIds[i])).setVisibility(View.VISIBLE);
				whenToRemoveTempCollection++;
			}
		}
	}

	private void setVisibilityGone()
	{
		for(int i = 0 ; i<lowerImageViewIds.length ; i++)
		{
			((ImageView) findViewById(lowerImageViewIds[i])).setVisibility(View.VISIBLE);
			((TextView) findViewById(lowerImageCountIds[i])).setVisibility(View.VISIBLE);

			((TextView) findViewById(lowerListIds[i])).setVisibility(View.VISIBLE);
			((ImageView) findViewById(lowerListCrossIds[i])).setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(lowerListRelativeLayoutIds[i])).setVisibility(View.VISIBLE);
			
			((ImageView) findViewById(upperImageViewIds[i])).setVisibility(View.VISIBLE);
			((TextView) findViewById(upperImageCountIds[i])).setVisibility(View.VISIBLE);

			((TextView) findViewById(upperListIds[i])).setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(upperListRelativeLayoutIds[i])).setVisibility(View.VISIBLE);
			((ImageView) findViewById(upperListCrossIds[i])).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each tap is matched against the bound views' ids, or against the resource ids of the ten
	 * item icons. Only the first matching branch runs.
	 */
	@Override
	public void onClick(View v) 
	{
		// Closing with the cross sets no result, so the caller receives RESULT_CANCELED, the
		// Activity default.
		if(v.getId() == cross.getId())
		{
			gameConfig.setFirstTime(true);
			inventoryMang.resetReturnCount();
			finish();
		}
		else if(v.getId() == next.getId())
		{
			// Next and previous only set opposite GameConfig flags here; the lists are then read
			// again from InventoryFile below.
			gameConfig.setNext(true);
			gameConfig.setPrevious(false);

			// The refill runs only after the fill counter has passed 10. It clears tempCollection,
			// reloads both rows in the same order as displayInventory, and resets the popup count
			// to 1.
			if (whenToRemoveTempCollection > 10)
			{
				tempCollection.removeAll(tempCollection);
				inventoryCollection.addAll(inventoryMang.getUpper_InventoryList());
				tempCollection.addAll(inventoryCollection);

				showUpperInventoryList();
				inventoryCollection.removeAll(inventoryCollection);
				inventoryCollection.addAll(inventoryMang.getLower_InventoryList());
				tempCollection.addAll(inventoryCollection);
				showLowerInventoryList();
				inventoryCollection.removeAll(inventoryCollection);
				addition = 1;
				String temp = "Remove "+ addition + " Item ?";
				((TextView) findViewById(R.id.txtv_remove_lower_msg)).setText(temp);
			}
		}
		else if(v.getId() == previous.getId())
		{
			// Mirror of next with the two flags swapped.
			gameConfig.setNext(false);
			gameConfig.setPrevious(true);

			if (whenToRemoveTempCollection > 10)
			{
				tempCollection.removeAll(tempCollection);
				inventoryCollection.addAll(inventoryMang.getUpper_InventoryList());
				tempCollection.addAll(inventoryCollection);

				showUpperInventoryList();
				inventoryCollection.removeAll(inventoryCollection);
				inventoryCollection.addAll(inventoryMang.getLower_InventoryList());
				tempCollection.addAll(inventoryCollection);
				showLowerInventoryList();
				inventoryCollection.removeAll(inventoryCollection);
				addition = 1;
				String temp = "Remove "+ addition + " Item ?";
				((TextView) findViewById(R.id.txtv_remove_lower_msg)).setText(temp);
			}
		}
		else if(v.getId() == cancel.getId())
		{
			// Closes the popup without changing the inventory. The count returns to 1.
			relativeLayout.setVisibility(View.GONE);
			addition = 1;
		}

		else if (v.getId() == upperCross1.getId())
		{
			// Each cross opens the popup for one tempCollection position. The upper text names the
			// item, the lower text shows the current addition, and idx records the position for
			// plus, minus and ok. The position must exist in tempCollection, or get throws.
			String name = "How many " +tempCollection.get(0).getName()+ " would you like to remove ?";
			String temp = "Remove "+ addition + " Item ?";
			((TextView) findViewById(R.id.txtv_remove_lower_msg)).setText(temp);
			((TextView) findViewById(R.id.txtv_remove_upper_msg)).setText(name);
			relativeLayout.setVisibility(View.VISIBLE);
			idx = 0;
		}
		else if (v.getId() == upperCross2.getId())
		{
			String name = "How many " +tempCollection.get(1).getName()+ " would you like to remove ?";
			String temp = "Remove "+ addition + " Item ?";
			((TextView) findViewById(R.id.txtv_remove_lower_msg)).setText(temp);
			((TextView) findViewById(R.id.txtv_remove_upper_msg)).setText(name);
			relativeLayout.setVisibility(View.VISIBLE);
			idx = 1;
		}
		else if (v.getId() == upperCross3.getId())
		{
			String name = "How many " +tempCollection.get(2).getName()+ " would you like to remove ?";
			String temp = "Remove "+ addition + " Item ?";
			((TextView) findViewById(R.id.txtv_remove_lower_msg)).setText(temp);
			((TextView) findViewById(R.id.txtv_remove_upper_msg)).setText(name);
			relativeLayout.setVisibility(View.VISIBLE);
			idx = 2;
		}
		else if (v.getId() == upperCross4.getId())
		{
			String name = "How many " +tempCollection.get(3).getName()+ " would you like to remove ?";
			String temp = "Remove "+ addition + " Item ?";
			((TextView) findViewById(R.id.txtv_remove_lower_msg)).setText(temp);
			((TextView) findViewById(R.id.txtv_remove_upper_msg)).setText(name);
			relativeLayout.setVisibility(View.VISIBLE);
			idx = 3;
		}
		else if (v.getId() == upperCross5.getId())
		{
			String name = "How many " +tempCollection.get(4).getName()+ " would you like to remove ?";
			String temp = "Remove "+ addition + " Item ?";
			((TextView) findViewById(R.id.txtv_remove_lower_msg)).setText(temp);
			((TextView) findViewById(R.id.txtv_remove_upper_msg)).setText(name);
			relativeLayout.setVisibility(View.VISIBLE);
			idx = 4;
		}
		else if (v.getId() == lowerCross1.getId())
		{
			// Lower crosses use positions 5..9, which are the lower row's items when the upper row
			// held five.
			String name = "How many " +tempCollection.get(5).getName()+ " would you like to remove ?";
			String temp = "Remove "+ addition + " Item ?";
			((TextView) findViewById(R.id.txtv_remove_lower_msg)).setText(temp);
			((TextView) findViewById(R.id.txtv_remove_upper_msg)).setText(name);
			relativeLayout.setVisibility(View.VISIBLE);
			idx = 5;
		}
		else if (v.getId() == lowerCross2.getId())
		{
			String name = "How many " +tempCollection.get(6).getName()+ " would you like to remove ?";
			String temp = "Remove "+ addition + " Item ?";
			((TextView) findViewById(R.id.txtv_remove_lower_msg)).setText(temp);
			((TextView) findViewById(R.id.txtv_remove_upper_msg)).setText(name);
			relativeLayout.setVisibility(View.VISIBLE);
			idx = 6;
		}
		else if (v.getId() == lowerCross3.getId())
		{
			String name = "How many " +tempCollection.get(7).getName()+ " would you like to remove ?";
			String temp = "Remove "+ addition + " Item ?";
			((TextView) findViewById(R.id.txtv_remove_lower_msg)).setText(temp);
			((TextView) findViewById(R.id.txtv_remove_upper_msg)).setText(name);
			relativeLayout.setVisibility(View.VISIBLE);
			idx = 7;
		}
		else if (v.getId() == lowerCross4.getId())
		{
			String name = "How many " +tempCollection.get(8).getName()+ " would you like to remove ?";
			String temp = "Remove "+ addition + " Item ?";
			((TextView) findViewById(R.id.txtv_remove_lower_msg)).setText(temp);
			((TextView) findViewById(R.id.txtv_remove_upper_msg)).setText(name);
			relativeLayout.setVisibility(View.VISIBLE);
			idx = 8;
		}
		else if (v.getId() == lowerCross5.getId())
		{
			String name = "How many " +tempCollection.get(9).getName()+ " would you like to remove ?";
			String temp = "Remove"+ addition + "Item ?";
			((TextView) findViewById(R.id.txtv_remove_lower_msg)).setText(temp);
			((TextView) findViewById(R.id.txtv_remove_upper_msg)).setText(name);
			relativeLayout.setVisibility(View.VISIBLE);
			idx = 9;
		}
		else if (v.getId() == plus.getId())
		{
			// Plus wraps around: with a building count of 3, addition goes 1, 2, 3, then back to
			// 1.
			addition = addition + 1;
			if (addition > tempCollection.get(idx).getBuildingCount())
			{
				addition = 1;
			}
			String temp = "Remove "+ addition + " Item ?";
			((TextView) findViewById(R.id.txtv_remove_lower_msg)).setText(temp);
		}
		else if (v.getId() == minus.getId())
		{
			// Minus wraps the other way: with a count of 3, addition goes from 1 to 0, which
			// becomes 3.
			addition = addition - 1;
			if (addition <= 0)
			{
				addition = tempCollection.get(idx).getBuildingCount();
			}
			String temp = "Remove "+ addition + " Item ?";
			((TextView) findViewById(R.id.txtv_remove_lower_msg)).setText(temp);
		}
		else if (v.getId() == ok.getId())
		{
			// Confirms the removal. The count shown is the building count minus addition, for
			// example 5 - 2 = 3. InventoryFile receives the tempCollection position, not the row
			// slot. The slot is hidden once the shown count reaches 0, and the popup count returns
			// to 1.
			relativeLayout.setVisibility(View.GONE);
			if(addition > 0)
			{
				int number = tempCollection.get(idx).getBuildingCount();
				number -=addition;

				// Positions 0..4 address the upper row's views directly. Any other idx is taken as
				// a lower row position and shifted down by 5 to index the lower id arrays.
				if (idx >= 0 && idx <= 4)
				{
					((TextView) findViewById(upperImageCountIds[idx])).setText("" + number);
					// InventoryFile is told the tempCollection position and the quantity. The
					// slot's text is set beforehand, from the count computed locally above.
					inventoryMang.removeItem(idx, addition);
					if (number == 0)
					{
						((TextView) findViewById(upperListIds[idx])).setVisibility(View.GONE);
						((RelativeLayout) findViewById(upperListRelativeLayoutIds[idx])).setVisibility(View.GONE);
						((ImageView) findViewById(upperListCrossIds[idx])).setVisibility(View.GONE);

						((ImageView) findViewById(upperImageViewIds[idx])).setVisibility(View.GONE);
						((TextView) findViewById(upperImageCountIds[idx])).setVisibility(View.GONE);
					}
				}
				else
				{
					// lower row slots are indexed 5..9 in tempCollection
					((TextView) findViewById(lowerImageCountIds[idx - 5])).setText("" + number);
					inventoryMang.removeItem(idx, addition);
					if (number == 0)
					{
						((TextView) findViewById(lowerListIds[idx - 5])).setVisibility(View.GONE);
						((RelativeLayout) findViewById(lowerListRelativeLayoutIds[idx - 5])).setVisibility(View.GONE);
						((ImageView) findViewById(lowerListCrossIds[idx - 5])).setVisibility(View.GONE);

						((ImageView) findViewById(lowerImageViewIds[idx - 5])).setVisibility(View.GONE);
						((TextView) findViewById(lowerImageCountIds[idx - 5])).setVisibility(View.GONE);
					}
				}
			} 
			else 
			{
				// Reached only when addition is not positive. Removing the entry shifts every
				// later tempCollection position down by one, so later taps on slots behind it read
				// the next item.
				tempCollection.remove(idx);
				inventoryMang.removeItem(idx, 0);
			}
			// Reset so that the next popup opens at 1.
			addition = 1;
		}
		else if (v.getId() == noInventoryOkBtn.getId()) 
		{
			((LinearLayout) findViewById(R.id.ll_no_inventory)).setVisibility(View.GONE);
		}

		else if (v.getId() == R.id.imgv_inventory_icon_1_1)
		{
			// Tapping an icon hands its item back to the caller. The icon's ImageView is stored on
			// GameConfig, and the UserBuildingInfo goes into the result intent under the
			// "Inventory" key, which requires the type to be Serializable or Parcelable. Then
			// addition units are removed and the Activity finishes.
			Intent data = new Intent();

			gameConfig.setSelectedBimap((ImageView)findViewById(upperImageViewIds[0]));
			
			data.putExtra("Inventory", tempCollection.get(0));

			// setResult must come before finish, or the caller would not receive this intent.
			setResult(Activity.RESULT_OK, data);
			gameConfig.setFirstTime(true);
			// The removal uses the same position that was read for the intent above, so the
			// returned item and the decremented entry match.
			removeInventory(0);
			inventoryMang.resetReturnCount();
			finish();
		}

		else if (v.getId() == R.id.imgv_inventory_icon_1_2)
		{
			Intent data = new Intent();
			gameConfig.setSelectedBimap((ImageView)findViewById(upperImageViewIds[1]));
			// Upper slot 1, tempCollection position 1; the same steps as the first icon.
			data.putExtra("Inventory", tempCollection.get(1));
			setResult(Activity.RESULT_OK, data);
			gameConfig.setFirstTime(true);
			removeInventory(1);
			inventoryMang.resetReturnCount();
			finish();
		}
		else if (v.getId() == R.id.imgv_inventory_icon_1_3)
		{
			Intent data = new Intent();
			gameConfig.setSelectedBimap((ImageView)findViewById(upperImageViewIds[2]));
			data.putExtra("Inventory", tempCollection.get(2));
			setResult(Activity.RESULT_OK, data);
			gameConfig.setFirstTime(true);
			removeInventory(2);
			inventoryMang.resetReturnCount();
			finish();
		}
		else if (v.getId() == R.id.imgv_inventory_icon_1_4)
		{
			Intent data = new Intent();
			gameConfig.setSelectedBimap((ImageView)findViewById(upperImageViewIds[3]));
			data.putExtra("Inventory", tempCollection.get(3));
			setResult(Activity.RESULT_OK, data);
			gameConfig.setFirstTime(true);
			removeInventory(3);
			inventoryMang.resetReturnCount();
			finish();
		}
		else if (v.getId() == R.id.imgv_inventory_icon_1_5)
		{
			Intent data = new Intent();
			gameConfig.setSelectedBimap((ImageView)findViewById(upperImageViewIds[4]));
			data.putExtra("Inventory", tempCollection.get(4));
			setResult(Activity.RESULT_OK, data);
			gameConfig.setFirstTime(true);
			removeInventory(4);
			inventoryMang.resetReturnCount();
			finish();
		}

		else if (v.getId() == R.id.imgv_inventory_icon_2_1)
		{
			// First lower icon: slot 0 of the lower arrays, tempCollection position 5.
			Intent data = new Intent();
			gameConfig.setSelectedBimap((ImageView)findViewById(lowerImageViewIds[0]));
			data.putExtra("Inventory", tempCollection.get(5));
			setResult(Activity.RESULT_OK, data);
			gameConfig.setFirstTime(true);
			removeInventory(5);
			inventoryMang.resetReturnCount();
			finish();
		}
		else if (v.getId() == R.id.imgv_inventory_icon_2_2)
		{
			Intent data = new Intent();
			gameConfig.setSelectedBimap((ImageView)findViewById(lowerImageViewIds[1]));
			// Lower slot 1 maps to position 6.
			data.putExtra("Inventory", tempCollection.get(6));
			setResult(Activity.RESULT_OK, data);
			gameConfig.setFirstTime(true);
			removeInventory(6);
			inventoryMang.resetReturnCount();
			finish();
		}
		else if (v.getId() == R.id.imgv_inventory_icon_2_3)
		{
			Intent data = new Intent();
			gameConfig.setSelectedBimap((ImageView)findViewById(lowerImageViewIds[2]));
			// Lower slot 2 maps to position 7.
			data.putExtra("Inventory", tempCollection.get(7));
			setResult(Activity.RESULT_OK, data);
			gameConfig.setFirstTime(true);
			removeInventory(7);
			inventoryMang.resetReturnCount();
			finish();
		}
		else if (v.getId() == R.id.imgv_inventory_icon_2_4)
		{
			Intent data = new Intent();
			gameConfig.setSelectedBimap((ImageView)findViewById(lowerImageViewIds[3]));
			// Lower slot 3 maps to position 8.
			data.putExtra("Inventory", tempCollection.get(8));
			setResult(Activity.RESULT_OK, data);
			gameConfig.setFirstTime(true);
			removeInventory(8);
			inventoryMang.resetReturnCount();
			finish();
		}
		else if (v.getId() == R.id.imgv_inventory_icon_2_5)
		{
			Intent data = new Intent();
			gameConfig.setSelectedBimap((ImageView)findViewById(lowerImageViewIds[4]));
			// Lower slot 4 maps to position 9, the last position the ten slots can reach.
			data.putExtra("Inventory", tempCollection.get(9));
			setResult(Activity.RESULT_OK, data);
			gameConfig.setFirstTime(true);
			removeInventory(9);
			inventoryMang.resetReturnCount();
			finish();
		}
	}

	private void addInTempList(ArrayList<UserBuildingInfo> inventory)
	{
		int i = 0;
		for (int idx = tempCollection.size() - 1; idx < tempCollection.size()
				+ inventory.size(); idx++)
		{
			tempCollection.add(idx, inventory.get(i++));
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes the volume keys, so pressing them does nothing while this screen
		// is shown.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			return true;
		}

		else if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_HOME) 
		{
			// Back and Home run the same exit as the cross button, then fall through to the
			// default key handling.
			gameConfig.setFirstTime(true);
			inventoryMang.resetReturnCount();
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Same removal as the popup's ok button, but applied to an explicit tempCollection position.
	 * It uses the current addition value, which is 1 whenever the popup is closed.
	 */
	public void removeInventory(int index)
	{
		if(addition > 0)
		{
			// Example: a building count of 4 with addition 1 leaves 3 shown. A count of 1 with
			// addition 1 reaches 0, and the whole slot is hidden.
			int number = tempCollection.get(index).getBuildingCount();
			number -=addition;

			if (index >= 0 && index <= 4)
			{
				((TextView) findViewById(upperImageCountIds[index])).setText("" + number);
				inventoryMang.removeItem(index, addition);
				if (number == 0)
				{
					((TextView) findViewById(upperListIds[index])).setVisibility(View.GONE);
					((RelativeLayout) findViewById(upperListRelativeLayoutIds[index])).setVisibility(View.GONE);
					((ImageView) findViewById(upperListCrossIds[index])).setVisibility(View.GONE);

					((ImageView) findViewById(upperImageViewIds[index])).setVisibility(View.GONE);
					((TextView) findViewById(upperImageCountIds[index])).setVisibility(View.GONE);
				}
			}
			else
			{
				// lower row slots are indexed 5..9 in tempCollection
				((TextView) findViewById(lowerImageCountIds[index - 5])).setText("" + number);
				inventoryMang.removeItem(index, addition);
				if (number == 0)
				{
					((TextView) findViewById(lowerListIds[index - 5])).setVisibility(View.GONE);
					((RelativeLayout) findViewById(lowerListRelativeLayoutIds[index - 5])).setVisibility(View.GONE);
					((ImageView) findViewById(lowerListCrossIds[index - 5])).setVisibility(View.GONE);

					((ImageView) findViewById(lowerImageViewIds[index - 5])).setVisibility(View.GONE);
					((TextView) findViewById(lowerImageCountIds[index - 5])).setVisibility(View.GONE);
				}
			}
		} 
		else 
		{
			// As in the ok branch, this runs only when addition is not positive, and it drops the
			// entry so later positions shift down.
			tempCollection.remove(index);
			inventoryMang.removeItem(index, 0);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
        // Each start opens an analytics session and logs a screen event. onStop closes the
        // session, so the two calls must stay paired.
        Methods.FlurryIntegration.startFlurrySession(this);
        Methods.FlurryIntegration.manageEvent("Inventry Screen");
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		Methods.FlurryIntegration.terminateFlurrySession(this);
	}
}
