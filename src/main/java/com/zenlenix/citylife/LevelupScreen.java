/*
 * Shows a translucent full-screen dialog that announces the player's level. The constructor
 * inflates the layout, wires the close image to onClick and fills the message from StatsManager's
 * current user level.
 */
package com.zenlenix.citylife;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.citylife.managers.StatsManager;
import com.zenlenix.citylife.utils.CityLifeConfigParams;

public class LevelupScreen extends Dialog implements View.OnClickListener {

	private ImageView cross;

	public LevelupScreen(Context context) {
		super(context,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.levelup);

		cross = (ImageView) findViewById(R.id.imgv_levelup_cross);
		cross.setOnClickListener(this);

		setBasicContents(context);

	}

	private void setBasicContents(Context context) {

		TextView tv_levelup = (TextView) findViewById(R.id.tv_levelup_message);
		// The level is formatted into the level_up string once, when the dialog is built, so a
		// later level change is not reflected.
		tv_levelup.setText(context.getString(R.string.level_up,
				StatsManager.getInstance().getUserLevel()));
		tv_levelup.setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		((TextView) findViewById(R.id.tv_levelup_internal_message))
				.setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);

	}

	@Override
	public void onClick(View v) {

		// The listener is only registered on the close image, so this check matches each click
		// that reaches it.
		if (v.getId() == cross.getId()) {

			dismiss();

			System.gc();

		}

	}

}
