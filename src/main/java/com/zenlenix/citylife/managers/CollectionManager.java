/*
 * Holds the player's collections. getCollections loads them from the user file on first use; if
 * that yields nothing, it builds them from the asset folders under gfx/collections and saves them.
 * showUserCollectionOnChance awards a random item with a one-in-ten chance, shows it in a
 * toast-style view and saves. tradeInCollection removes one of each item, adds the reward building
 * to the inventory and saves. Operation type 1 is kept on untouched entries and 2 marks changed
 * ones. Each file or asset access uses the base activity context when present and falls back to
 * the splash screen context.
 */
package com.zenlenix.citylife.managers;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.objects.BuildingInfo;
import com.zenlenix.citylife.objects.CollectionInfo;
import com.zenlenix.citylife.objects.CollectionItemInfo;
import com.zenlenix.citylife.utils.CollectionView;
import com.zenlenix.citylife.utils.DataReaderWriter;
import com.zenlenix.citylife.utils.GameConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

public class CollectionManager implements CLCollections {

	private static CollectionManager		mCollectionManager		= null;
	/**
	 * Captured when this singleton is constructed; trade-in rewards go to it.
	 */
	private InventoryManager				mInventoryManager		= InventoryManager.getInstance();

	/**
	 * Null until the first getCollections call, which is the only place that loads or builds the
	 * list.
	 */
	private ArrayList<CollectionInfo>		collectionList			= null;

	private Random							rand					= new Random();

	/**
	 * nextInt(10) == 5 gives a one-in-ten chance per call, and the item index is drawn from 0–4,
	 * so each awarded collection needs at least five items.
	 */
	private final int						COLLECTION_PROB			= 10;
	private final int						COLLECTION_FIGURE		= 5;
	private final int						COLLECTION_ITEMS		= 5;

	public static CollectionManager getInstance() {
		if (mCollectionManager == null) {
			mCollectionManager = new CollectionManager();
		}

		return mCollectionManager;
	}

	private CollectionManager() {
	}

	public ArrayList<CollectionInfo> getCollections() {

		try {
			// first time read data from user file.

			if (collectionList == null) {

				if (GameConfig.getInstance().getBaseActivityContext() != null)
					collectionList = DataReaderWriter.readUserCollectionInFile(GameConfig.getInstance().getBaseActivityContext());
				else
					collectionList = DataReaderWriter.readUserCollectionInFile(GameConfig.getInstance().getSplashScreenContext());
			}
		}
		catch (CLException e) {
		}
		catch (Exception e) {
		}
		finally {
			// if file not exist add default collectionList in list and save it.

			if (collectionList == null || collectionList.size() <= 0) {
				// Runs in finally after any swallowed exception, so a missing file, a read error
				// or an empty saved list all lead to a fresh list from the assets.
				collectionList = new ArrayList<CollectionInfo>();
				createCollectionList();
			}
		}

		return collectionList;
	}

	private void createCollectionList() {

		String[] list = null;
		try {

			if (GameConfig.getInstance().getBaseActivityContext() != null)
				list = GameConfig.getInstance().getBaseActivityContext().getResources().getAssets().list("gfx/collections");
			else
				list = GameConfig.getInstance().getSplashScreenContext().getResources().getAssets().list("gfx/collections");

			// Natural order puts a folder ending in 2 before one ending in 10, keeping folder
			// positions in step with the CLCollections arrays.
			Arrays.sort(list, new AlphanumericSorting());

		}
		catch (IOException e) {
			e.printStackTrace();
		}

		// The folder at sorted position i becomes collection i, taking its name and reward from
		// index i of the CLCollections arrays.
		for (int i = 0; i < list.length; i++) {
			CollectionInfo collectionInfo = getCollectionInfo(i);
			collectionInfo.setItems(getCollectionItemInfoFromAssets("gfx/collections/" + list[i]));
			collectionList.add(collectionInfo);
		}

		// Saving right away means later launches read the file instead of rebuilding from assets.
		saveCollections();
	}

	private void saveCollections() {

		try {
			if (GameConfig.getInstance().getBaseActivityContext() != null)
				DataReaderWriter.writeUserCollectionInFile(GameConfig.getInstance().getBaseActivityContext(), collectionList);
			else
				DataReaderWriter.writeUserCollectionInFile(GameConfig.getInstance().getSplashScreenContext(), collectionList);

		}
		catch (CLException e) {
		}
		catch (Exception e) {
		}
	}

	/**
	 * Item IDs are 1-based in sorted file order. Names drop ".png" and turn hyphens and
	 * underscores into spaces; for example, "red_hat-big.png" becomes "red hat big". Counts start
	 * at 0 with operation type 1.
	 */
	private ArrayList<CollectionItemInfo> getCollectionItemInfoFromAssets(String pCollectionPath) {

		ArrayList<CollectionItemInfo> collectionItemList = new ArrayList<CollectionItemInfo>();

		String[] list = null;

		try {
			if (GameConfig.getInstance().getBaseActivityContext() != null)
				list = GameConfig.getInstance().getBaseActivityContext().getResources().getAssets().list(pCollectionPath);
			else
				list = GameConfig.getInstance().getSplashScreenContext().getResources().getAssets().list(pCollectionPath);

			Arrays.sort(list, new AlphanumericSorting());

		}
		catch (IOException e) {
		}

		// If listing the folder failed, the collection gets an empty item list.
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				CollectionItemInfo collectionItemInfo = new CollectionItemInfo();
				collectionItemInfo.setItemId(i + 1);
				collectionItemInfo.setItemName(list[i].replace(".png", "").replaceAll("-", " ").replaceAll("_", " "));
				collectionItemInfo.setImageURL(pCollectionPath + "/" + list[i]);
				collectionItemInfo.setItemCount(0);
				collectionItemInfo.setOperationType(1);

				collectionItemList.add(collectionItemInfo);
			}

		}

		return collectionItemList;
	}

	public CollectionInfo getCollectionInfo(int pCollectionIndex) {
		CollectionInfo returnCollection = null;

		// Indices at or beyond the name count return null. IDs are 1-based strings, so index 0
		// gets "1".
		if (pCollectionIndex < collectionName.length) {
			returnCollection = new CollectionInfo();
			returnCollection.setId("" + (pCollectionIndex + 1));
			returnCollection.setName(collectionName[pCollectionIndex].replace("-", " "));
			returnCollection.setReturnItemId(collectionRewards[pCollectionIndex]);
			returnCollection.setOperationType(1);// NOT_MODIFIED
		}

		return returnCollection;
	}

	/**
	 * Takes one of every item without checking that counts are positive, so callers should trade
	 * only complete collections. Entries whose type is already 1 keep it, and all others become 2.
	 */
	public void tradeInCollection(int pCollectionIndex) {

		if (collectionList.get(pCollectionIndex).getOperationType() != 1)
			collectionList.get(pCollectionIndex).setOperationType(2);

		for (int index = 0; index < collectionList.get(pCollectionIndex).getItems().size(); index++) {
			collectionList.get(pCollectionIndex).getItems().get(index).setItemCount(collectionList.get(pCollectionIndex).getItems().get(index).getItemCount() - 1);

			if (collectionList.get(pCollectionIndex).getItems().get(index).getOperationType() != 1)
				collectionList.get(pCollectionIndex).getItems().get(index).setOperationType(2);
		}

		// The reward is looked up in the building map using the collection's return item ID as a
		// string key.
		BuildingInfo buildingInfo = GameConfig.getInstance().getBuildingInfoMap().get("" + collectionList.get(pCollectionIndex).getReturnItemId());

		mInventoryManager.addInventoryItemFromCollection(buildingInfo);

		saveCollections();
	}

	public void showUserCollectionOnChance(int pCollectionID) {

		// Zero or negative IDs mean the building has no collection, so nothing is awarded.
		if (pCollectionID > 0) {

			if (rand.nextInt(COLLECTION_PROB) == COLLECTION_FIGURE) {

				final int collectionItem = rand.nextInt(COLLECTION_ITEMS);
				// Collection IDs are 1-based, hence the minus one.
				final CollectionInfo collectionInfo = getCollections().get(pCollectionID - 1);

				((StartCityLife) GameConfig.getInstance().getBaseActivityContext()).getDialogHandler().post(new Runnable() {
					@Override
					public void run() {
						// The view is built inside the runnable so that it is created and shown on
						// the dialog handler's thread.
						Context context = GameConfig.getInstance().getBaseActivityContext();
						CollectionView view = new CollectionView(context, collectionInfo, collectionItem);
						view.setDuration(Toast.LENGTH_LONG);
						view.setGravity(Gravity.TOP | Gravity.LEFT, 5, 60);
						view.show();
					}
				});

				// The count is raised immediately on the calling thread, before the posted view
				// runs.
				getCollections().get(pCollectionID - 1).getItems().get(collectionItem).setItemCount(getCollections().get(pCollectionID - 1).getItems().get(collectionItem).getItemCount() + 1);
				if (getCollections().get(pCollectionID - 1).getItems().get(collectionItem).getOperationType() != 1) {
					getCollections().get(pCollectionID - 1).getItems().get(collectionItem).setOperationType(2);
				}
				saveCollections();
			}
		}

	}

	/**
	 * Natural-order comparator: each string is split into runs of digits or non-digits, digit runs
	 * are compared as integers and other runs as text. For "item2" versus "item10", the "item"
	 * runs tie and then 2 < 10, so the result is negative.
	 */
	class AlphanumericSorting implements Comparator<String> {
		public int compare(String o1, String o2) {

			int result = 0;
			String s1 = o1.toString();
			String s2 = o2.toString();

			if (s2 != null && s1 != null) {
				int a, b, i, j, len1, len2;
				len1 = s1.length();
				len2 = s2.length();
				a = b = 0;
				result = 0;

				while (a < len1 && b < len2) {

					char ch1 = s1.charAt(a);
					char ch2 = s2.charAt(b);

					// Try to form a number out of consecutive
					// digits found in the string
					// that the variables a & b point to.

					char[] word1 = new char[len1];
					// The buffer is sized to the whole string, so unused slots stay '\0' and
					// become part of str1.
					i = 0;
					word1[i] = ch1;

					while (true) {
						i++;
						a++;
						if (a >= len1)
							break;
						ch1 = s1.charAt(a);
						if (Character.isDigit(ch1) != Character.isDigit(word1[0]))
							break;
						word1[i] = ch1;
					}

					char[] word2 = new char[len2];
					j = 0;
					word2[j] = ch2;

					while (true) {
						j++;
						b++;
						if (b >= len2)
							break;
						ch2 = s2.charAt(b);
						if (Character.isDigit(ch2) != Character.isDigit(word2[0]))
							break;
						word2[j] = ch2;
					}

					String str1 = new String(word1);
					String str2 = new String(word2);

					// Check if the words starts with a number.
					// If so, compare them as numbers.
					// If not, compare them as strings.

					if (Character.isDigit(word1[0]) && Character.isDigit(word2[0])) {
						// trim() strips the '\0' padding, because those characters fall below
						// space; digit runs beyond int range make parseInt throw.
						Integer n1 = new Integer(Integer.parseInt(str1.trim()));
						Integer n2 = new Integer(Integer.parseInt(str2.trim()));
						result = n1.compareTo(n2);
					}
					else {
						result = str1.compareTo(str2);
					}

					if (result != 0) {
						return result;
					}
				}

				// When every compared run ties, the shorter string sorts first.
				result = len1 - len2;
			}

			return result;
		}
	}
}
