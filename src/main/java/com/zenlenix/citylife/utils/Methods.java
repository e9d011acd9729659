/*
 * Static helpers grouped in nested classes: text formatting for durations, cash amounts, wrapped
 * messages and toasts; adding, removing and sorting scene entities; looping sprite movements;
 * logging entry points; Flurry analytics calls; and city-cash pack values. The helpers keep no
 * state of their own beyond constants. Toasts and scene edits are not run at once but posted to
 * the UI thread or the engine's update thread. Both reach the activity and scene through the
 * GameConfig singleton, which must already hold them when these helpers are called.
 */
package com.zenlenix.citylife.utils;

import android.content.Context;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.zenlenix.citylife.StartCityLife;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.shape.modifier.LoopModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceModifier;
import org.anddev.andengine.entity.sprite.Sprite;

/**
 * This class will contain all the global methods in methods sub classes.
 * 
 */
public class Methods {
	public static class OutputFormater {
		
		/**
		 * Divides the value by 60 and splits the result into days, hours and
		 * minutes; the days are folded into the hours of the returned text.
		 * 
		 * @param totalMin
		 * @return
		 */
		public static String convertMinutesToDaysHoursMin(int totalMin) {
			int totalMinutes = totalMin;
			int days;
			int hour;
			int min;

			// Worked example: 9000 becomes 150 here, giving days 0, hour 2 and min 30, which
			// renders as " 2 Hrs 30 Mins".
			totalMinutes = totalMinutes / 60;
			days = totalMinutes / (60 * 24);
			hour = (totalMinutes % (60 * 24)) / 60;
			hour += (24 * days);
			min = ((totalMinutes % (60 * 24)) % 60);
			String[] resultArray = new String[3];
			resultArray[0] = "" + days;
			resultArray[1] = "" + hour;
			resultArray[2] = "" + min;

			return makeDayHourMinString(resultArray);
		}

		/**
		 * Builds the " x Hr(s) y Min(s)" text from {days, hours, minutes};
		 * returns "0" when both hours and minutes are zero.
		 * 
		 * @param inputString
		 * @return
		 */
		private static String makeDayHourMinString(String[] inputString) {
			String resultString = "";

			// Minutes are written first so the hour part can be prepended. A zero part is left out
			// entirely rather than shown as "0 Min".
			if (!inputString[2].equals("0")) {
				resultString += " " + inputString[2] + " Min";

				if (Integer.parseInt(inputString[2]) > 1) {
					resultString += "s";
				}
			}

			if (!inputString[1].equals("0")) {
				resultString = " " + inputString[1] + " Hr" + resultString;

				// The hour plural "s" goes right after "Hr"; 2 hours 30 minutes reads
				// " 2 Hrs 30 Mins".
				if (Integer.parseInt(inputString[1]) > 1) {
					resultString = resultString.replaceFirst(" Hr", " Hrs");
				}
			}

			if (resultString.trim().equals("")) {
				resultString = "0";
			}

			return resultString;
		}

		/**
		 * This is used for getting formated cash
		 * 
		 * @param cashToBeFormated
		 * @return
		 */
		public static String getFormattedCash(double cashToBeFormated) {

			String formattedCash = "";

			// US currency output has the form "$1,234.50", so cutting the last three characters
			// drops the cents and the decimal point.
			NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);

			// Negative amounts are formatted as their absolute value and get the sign added by
			// hand. This keeps the "$d,ddd.cc" shape that the substring cut relies on. For
			// example, -1234.5 gives "1,234.50", then "$1,234", then "-$1,234", and finally
			// "-1,234".
			if (cashToBeFormated >= 0) {
				// The formatter rounds to two decimals before the cut, so 1234.999 becomes
				// "$1,235.00" and ends as "1,235".
				formattedCash = nf.format(cashToBeFormated);
				formattedCash = formattedCash.substring(0,
						formattedCash.length() - 3);
			} else {

				double newValue = cashToBeFormated * -1;

				formattedCash = nf.format(newValue);
				formattedCash = formattedCash.substring(0,
						formattedCash.length() - 3);

				formattedCash = "-" + formattedCash;

			}

			formattedCash = formattedCash.replace("$", "");

			return formattedCash;
		}

		/**
		 * This is used for getting formated cash
		 * 
		 * @param cashToBeFormated
		 * @return
		 */
		public static String getFormattedCash(Integer cashToBeFormated) {

			String formattedCash = "";
			Integer newValue;
			NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);

			// Unboxing the argument here means a null Integer throws NullPointerException.
			if (cashToBeFormated >= 0) {
				formattedCash = nf.format(cashToBeFormated);
				formattedCash = formattedCash.substring(0,
						formattedCash.length() - 3);
			} else {

				newValue = cashToBeFormated * -1;

				formattedCash = nf.format(newValue);
				formattedCash = formattedCash.substring(0,
						formattedCash.length() - 3);

				formattedCash = "-" + formattedCash;

			}

			formattedCash = formattedCash.replace("$", "");

			return formattedCash;
		}

		/**
		 * This is used for giving specific line length and spaces
		 * 
		 * @param message
		 * @param range
		 * @return
		 */

		public static String addLineAfterSpecificLength(String message,
				int range) {
			String finalTestString = "";

			String currLineString = "";

			// A message no longer than range is returned unchanged with no trailing newline.
			// Longer messages are split at whitespace, and each line, the last included, ends with
			// "\n".
			if (message.length() > range) {

				String line = message;
				StringTokenizer token = new StringTokenizer(line);
				while (token.hasMoreTokens()) {
					String tok = token.nextToken();
					String tempStringToCheckLength = currLineString + " " + tok;
					// A word joins the current line only while the line stays strictly shorter
					// than range. Only the first line keeps a leading space. For example, "aa bb
					// cc" with range 6 yields " aa\nbb cc\n". A single word of range length or
					// more still becomes its own line.
					if (tempStringToCheckLength.length() < range) {
						currLineString += " " + tok;

					} else {
						currLineString += "\n";
						finalTestString += currLineString;
						currLineString = tok;

					}
				}
				currLineString += "\n";
				finalTestString += currLineString;
			} else {
				finalTestString = message;
			}

			return finalTestString;
		}

		static public void toast(final String pMessage) {
			
			// Toast must be shown from the Android UI thread, so the call is posted to the
			// activity's runOnUiThread and may return before the toast appears.
			GameConfig.getInstance().getStartCityLifeObj().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(GameConfig.getInstance().getStartCityLifeObj(), pMessage, Toast.LENGTH_SHORT).show();
				}
			});
		}

	}

	public static class EntityHandler {
		/**
		 * Passing this value selects the scene's top layer. Any other value is used as a layer
		 * index for getLayer.
		 */
		public static final int TOP_LAYER = -1;

		/*
		 * This method for add entity in scene
		 * if pLayerId is -1 then it will added in top layer
		 */
		public static void addEntityInScene(final int pLayerID,
				final Entity pEntity) {
			((StartCityLife) GameConfig.getInstance().getBaseActivityContext()).getEngine()
					.runOnUpdateThread(new Runnable() {
						public void run() {
							if (pLayerID == TOP_LAYER) {
								// In friend view, top-layer additions are dropped without notice.
								// Removal below does not make this check.
								if (GameConfig.getInstance().isFriendView() == false) {
									GameConfig.getInstance().getScene()
											.getTopLayer().addEntity(pEntity);
								}
							} else {
								GameConfig.getInstance().getScene()
										.getLayer(pLayerID).addEntity(pEntity);
							}
						}
					});
		}

		public static void sortEntitiesInScene(final int pLayerID) {

			((StartCityLife) GameConfig.getInstance().getBaseActivityContext()).getEngine()
					.runOnUpdateThread(new Runnable() {
						public void run() {
							if (pLayerID == TOP_LAYER) {

								// For TOP_LAYER this sorts the scene's layers, not the entities
								// inside the top layer.
								GameConfig.getInstance().getScene()
										.sortLayers();

							} else {
								GameConfig.getInstance().getScene()
										.getLayer(pLayerID).sortEntities();
							}
						}
					});

		}

		public static void removeEntityFromScene(final int pLayerID,
				final Entity pEntity) {
			((StartCityLife) GameConfig.getInstance().getBaseActivityContext()).getEngine()
					.runOnUpdateThread(new Runnable() {
						public void run() {
							if (pLayerID == TOP_LAYER) {
								GameConfig.getInstance().getScene()
										.getTopLayer().removeEntity(pEntity);
							} else {
								GameConfig.getInstance().getScene()
										.getLayer(pLayerID)
										.removeEntity(pEntity);
							}
						}
					});
		}
	}

	public static class GameModifier {
		/**
		 * Each half of a loop lasts this many seconds, so one full cycle takes two seconds.
		 */
		private static final float ANIMATION_DURATION = 1.0f;
		private static final float DOWN_DISTANCE = 10.0f;
		private static final float UP_DISTANCE = 10.0f;
		private static final float LEFT_DISTANCE = 10.0f;
		private static final float RIGHT_DISTANCE = 10.0f;

		public static LoopModifier getLoopModifierForUpDownAnimation(
				Sprite pSprite) {
			// The sprite's position is read once here, so the loop keeps moving around that spot
			// even if the sprite is placed elsewhere later. A loop count of -1 repeats without
			// end.
			return new LoopModifier(
					-1,
					new SequenceModifier(
							new MoveModifier(ANIMATION_DURATION,
									pSprite.getX(), pSprite.getX(),
									pSprite.getY(), pSprite.getY()
											+ DOWN_DISTANCE),
							new MoveModifier(ANIMATION_DURATION,
									pSprite.getX(), pSprite.getX(), pSprite
											.getY() + UP_DISTANCE, pSprite
											.getY())));
		}

		public static LoopModifier getLoopModifierForRightLeftAnimation(
				Sprite pSprite) {
			return new LoopModifier(
					-1,
					new SequenceModifier(
							new MoveModifier(ANIMATION_DURATION,
									pSprite.getX(), pSprite.getX()
											+ RIGHT_DISTANCE, pSprite.getY(),
									pSprite.getY()),
							new MoveModifier(ANIMATION_DURATION, pSprite
									.getX() + LEFT_DISTANCE, pSprite.getX(),
									pSprite.getY(), pSprite.getY())));
		}

	}

	public static class CLDebugger {

		private static String DEBUG_TAG = "CITYLIFE";

		static public void printInfo(String msg) {
		}

		static public void printWarning(String msg) {
		}

		static public void printDebug(String msg) {
		}

		static public void printException(String msg, Throwable e) {
		}

		static public void printException(Throwable e) {
		}

		static public void printSOP(String msg) {
		}
	}

	public static class FlurryIntegration {
		static public void startFlurrySession(Context context) {
			// Any exception thrown by the analytics call is swallowed, so tracking failures never
			// reach the game. The same applies to the two methods below.
			try {
				FlurryAgent.onStartSession(context,
						"YOUR_FLURRY_API_KEY");
			}catch(Exception e){
				
			}
		}

		/**
		 * Pairs with startFlurrySession on the same context.
		 */
		static public void terminateFlurrySession(Context context) {
			try {
				FlurryAgent.onEndSession(context);
			}catch(Exception e){
				
			}
		}

		static public void manageEvent(String eventName) {
			try {
			 FlurryAgent.onEvent(eventName);
			}catch(Exception e){
				
			}
		}
	}

	public static class FinanceHelper {

		public static final String CITYCASH_PACK1 = "cc10";
		public static final String CITYCASH_PACK2 = "cc40";
		public static final String CITYCASH_PACK3 = "cc80";
		public static final String CITYCASH_PACK4 = "cc160";
		public static final String CITYCASH_PACK5 = "cc320";
		public static final String CITYCASH_PACK6 = "cc500";
		public static final String CITYCASH_PACK7 = "cc800";
		public static final String CITYCASH_PACK8 = "cc1000";

		/**
		 * Maps a pack id to its city-cash amount, so "cc160" gives 160. Unknown ids give 0, and a
		 * null id throws because equals is called on it.
		 */
		static public int getCityCashValue(String cashPackType) {

			return cashPackType.equals(CITYCASH_PACK1) ? 10 : cashPackType
					.equals(CITYCASH_PACK2) ? 40 : cashPackType
					.equals(CITYCASH_PACK3) ? 80 : cashPackType
					.equals(CITYCASH_PACK4) ? 160 : cashPackType
					.equals(CITYCASH_PACK5) ? 320 : cashPackType
					.equals(CITYCASH_PACK6) ? 500 : cashPackType
					.equals(CITYCASH_PACK7) ? 800 : cashPackType
					.equals(CITYCASH_PACK8) ? 1000 : 0;
		}
	}

}
