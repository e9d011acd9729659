package com.zenlenix.citylife.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.citylife.Building;
import com.zenlenix.citylife.R;
import com.zenlenix.citylife.managers.MapManager;
import com.zenlenix.citylife.utils.GameConfig;

import org.robolectric.shadows.ShadowDialog;

/** What the building jobs' tests seed on the server and read off the map and dialogs. */
final class Town {

	private Town() {
	}

	/** A building as a cl_syncdata's ListBuildingBO holds it: x, y in map pixels, hits of construction. */
	static String building(int id, int x, int y, int serial, int hits) {
		// Every seeded building starts with 30 s to run and a filled stock; at 32 px a tile, 1408,
		// 1184 is tile 44, 37.
		return "<buildingsBO><Id>" + id + "</Id><XPoint>" + x + "</XPoint><YPoint>" + y + "</YPoint><SerialId>" + serial
				+ "</SerialId><BuildHits>" + hits + "</BuildHits><RemainingTime>30</RemainingTime><IsStockFilled>1"
				+ "</IsStockFilled></buildingsBO>";
	}

	/** A road tile; its type is the mask of its road neighbours (right 8, up 4, left 2, down 1). */
	static String road(int column, int row, int type) {
		// Roads take tile columns and rows, not pixels, and carry no SerialId.
		return "<buildingsBO><Id>400</Id><XPoint>" + column + "</XPoint><YPoint>" + row + "</YPoint><RoadType>" + type
				+ "</RoadType></buildingsBO>";
	}

	/** The building on a map tile, or null. */
	static Building at(int column, int row) {
		// getMapTile takes the row first.
		return (Building) GameConfig.getInstance().getBuildingHashMap().get(
				MapManager.getInstance().getMapTile(row, column).getLocalId());
	}

	/** The message of the latest alert or two-button dialog. */
	static String message() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString();
	}

	/** The latest dialog, once it is of the given type. */
	static <T extends Dialog> T latest(Class<T> type) {
		return type.cast(ShadowDialog.getLatestDialog());
	}

	/**
	 * The resource id the icon's drawable was made from, or 0 when the icon shows nothing.
	 */
	static int lock(ImageView icon) {
		return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
	}
}
