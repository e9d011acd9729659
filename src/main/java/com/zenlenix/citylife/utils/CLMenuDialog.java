/*
 * Shows a full-screen dialog titled Build whose five category buttons share one click handler.
 * Each button's tag holds its index into the parallel arrays below, so the handler can look up
 * that category's building type pair and open a BuildingListScreen for it. The close button has no
 * tag, so it only dismisses.
 */
package com.zenlenix.citylife.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zenlenix.citylife.BuildingListScreen;
import com.zenlenix.citylife.R;
import com.zenlenix.citylife.utils.CityLifeConfigParams.TypeFaces;

/**
 * The Build menu of low-resolution screens: one button per building category, each opening the
 * building list the in-game Build menu opens.
 */
public class CLMenuDialog extends Dialog implements View.OnClickListener {

	/**
	 * BUTTON_IDS, TITLES and TYPES are parallel arrays: index i in each describes the same
	 * category, so all three must keep the same length and order.
	 */
	private static final int[] BUTTON_IDS = { R.id.btn_housing, R.id.btn_business,
			R.id.btn_decoration, R.id.btn_community, R.id.btn_farming };
	private static final String[] TITLES = { "Housing", "Businesses", "Decorations", "Community",
			"Farming" };
	/** Building type and especial type of each category, as Menu.displayBuildingList passes them. */
	private static final int[][] TYPES = { { 1, -1 }, { 2, -1 }, { 3, 10 }, { 4, -1 }, { 5, 6 } };

	/**
	 * Kept so onClick can still build the next screen with this context after the dialog has been
	 * dismissed.
	 */
	private Context contxt;

	public CLMenuDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_dialog);
		this.contxt = context;

		TextView txtMenu = (TextView) findViewById(R.id.txt_menu);
		txtMenu.setTypeface(TypeFaces.BOLD);
		txtMenu.setText("Build");
		for (int i = 0; i < BUTTON_IDS.length; i++) {
			Button button = (Button) findViewById(BUTTON_IDS[i]);
			button.setText(TITLES[i]);
			// onClick reads this boxed Integer index back. For example, Decorations gets tag 2 and
			// opens type 3 with especial type 10.
			button.setTag(i);
			button.setOnClickListener(this);
		}
		((Button) findViewById(R.id.btn_close)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Runs first for every button, so both the close button and the category buttons close the
		// menu.
		dismiss();
		// The close button has no tag, so a click on it ends here.
		if (v.getTag() != null) {
			int i = (Integer) v.getTag();
			BuildingListScreen buildingScreen = new BuildingListScreen(contxt, TYPES[i][0], TYPES[i][1]);
			buildingScreen.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			buildingScreen.show();
		}
	}
}
