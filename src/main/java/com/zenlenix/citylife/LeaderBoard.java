/*
 * Shows a full-screen leaderboard dialog with four ranked lists (population, wealth, economy,
 * neighbors), each for either all-time or weekly duration. Clicks on the tab labels, the duration
 * buttons and the close button all go through onClick into loadDataWRTSelectedTab. That method
 * either reuses an array already fetched for the tab or starts a thread that calls sendRequest,
 * parses the XML into LeaderBoardBO rows and posts a LeaderBoardArrayAdapter to the list through
 * mHandler. The four cached arrays, CurrentTab and currentDuration are shared between those
 * threads and the click path. The context must be a StartCityLife activity, since it is cast for
 * the wait dialog, the ad and the adapter.
 */
package com.zenlenix.citylife;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.managers.ConnectionManager;
import com.zenlenix.citylife.managers.StatsManager;
import com.zenlenix.citylife.objects.LeaderBoardBO;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.Methods;
import com.zenlenix.citylife.utils.XMLResponseParser;

import java.util.HashMap;

public class LeaderBoard extends Dialog implements View.OnClickListener {

	private RelativeLayout rlDataContainer;
	private ListView lvData;
	/**
	 * One cached result per tab; null means not yet fetched, or cleared by a duration change or
	 * onStop, and makes the next visit to that tab start a network load.
	 */
	private LeaderBoardBO[] leaderBoardPopulation, leaderBoardWealth,
			leaderBoardEconomy, leaderBoardNeighbors;
	private TextView tvPopulation, tvWealth, tvEconomy, tvNeighbors;
	private TextView tvValueLeaderBoardHeader;

	/**
	 * Sent as the "type" request parameter; sendRequest handles each value in its own switch case.
	 */
	private final int REQ_POPULATION = 0, REQ_WEALTH = 1, REQ_ECONOMY = 2,
			REQ_NEIGHBORS = 3;

	/**
	 * Sent as the "duration" parameter, so weekly goes out as "1" and all-time as "2".
	 */
	private final int DURATION_WEEKLY = 1, DURATION_ALL = 2;

	private final String POPULATION_HEADER = "Population", WEALTH_HEADER = "Wealth", ECONOMY_HEADER = "Economy", NEIGHBOR_HEADER = "Neighbors";

	/**
	 * Holds a view id, not a REQ_ value; switchTab compares it with selectionTab to pick the
	 * highlighted tab, and the duration buttons reload whatever it holds.
	 */
	private int CurrentTab = R.id.ed_population;
	private int currentDuration = DURATION_ALL;

	private Context mContext;

	private ImageButton imbAll, imbWeekly, imbClose;

	private final String PAGE_NAME_LEADERBOARD = "cl_getLeaderBoard.aspx";

	private LinearLayout lnAlertMsg;
	private RelativeLayout rlLeaderBoardHeader;
	private Handler mHandler = new Handler();

	public LeaderBoard(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		this.mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.leaderboard);

		// Layout lookup, listeners, the ad and the first load are posted rather than run inline,
		// so they run after the constructor returns, on the looper of the thread that built the
		// dialog.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				initLayout();
				setActionListerner();
				startAdMob(mContext);
				// The first load is population with all-time duration, which matches the starting
				// values of CurrentTab and currentDuration.
				loadDataWRTSelectedTab(R.id.ed_population, DURATION_ALL);

			}
		});

	}

	private void startAdMob(Context context) {

		// The context is cast to Activity here, so the dialog must be created from an activity.
		AdView adView = new AdView((Activity) context,
				AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.rl_ads);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);

	}

	private void initLayout() {
		this.tvPopulation = (TextView) findViewById(R.id.ed_population);
		this.tvWealth = (TextView) findViewById(R.id.ed_wealth);
		this.tvEconomy = (TextView) findViewById(R.id.ed_economy);
		this.tvNeighbors = (TextView) findViewById(R.id.ed_neighbour);

		this.imbAll = (ImageButton) findViewById(R.id.imb_all);
		this.imbWeekly = (ImageButton) findViewById(R.id.imb_weekly);
		this.rlDataContainer = (RelativeLayout) findViewById(R.id.rl_data_container);
		this.lvData = (ListView) findViewById(R.id.lv_data);

		this.lnAlertMsg = (LinearLayout) findViewById(R.id.ln_info_msg_leaderboard);
		this.imbClose = (ImageButton) findViewById(R.id.imb_cross);
		this.rlLeaderBoardHeader = (RelativeLayout) findViewById(R.id.rl_fixed_header_leaderboard);
		this.tvValueLeaderBoardHeader = (TextView) findViewById(R.id.tv_score_leaderboard_header);

	}

	private void setActionListerner() {
		tvPopulation.setOnClickListener(this);
		tvWealth.setOnClickListener(this);
		tvEconomy.setOnClickListener(this);
		tvNeighbors.setOnClickListener(this);
		imbAll.setOnClickListener(this);
		imbWeekly.setOnClickListener(this);
		imbClose.setOnClickListener(this);

	}

	/**
	 * Posted through mHandler so the worker threads in loadDataWRTSelectedTab can call it; the
	 * visibility change itself runs on the handler's thread.
	 */
	private void showInfoMsg() {

		mHandler.post(new Runnable() {

			@Override
			public void run() {

				lnAlertMsg.setVisibility(View.VISIBLE);

			}
		});

	}

	private void hideInfoMsg() {

		mHandler.post(new Runnable() {

			@Override
			public void run() {

				lnAlertMsg.setVisibility(View.GONE);

			}
		});

	}

	/*
	 * Parameter type Integer stating only Leaderboard of that particular type
	 * has to be shown. 0 - Population 1 - Wealth 2 - Economy 3 - Neighbors
	 */
	private synchronized String sendRequest(int requestType, int AllorWeekly) {

		// Stays null when CLException is thrown or requestType matches no case, and that null is
		// what the caller passes to the parser. The method is synchronized on the dialog, so loads
		// for several tabs send their requests one at a time.
		String xml = null;

		try {
			// These five parameters are common to every type; only "type" is added per case.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("VerificationKey", "YOUR_VERIFICATION_KEY");
			params.put("imei_Number", CityLifeConfigParams.DEVICE_IDENTIFIER);
			params.put("PageName", PAGE_NAME_LEADERBOARD);
			params.put("UserId", StatsManager.getInstance().getUserId());
			params.put("duration", String.valueOf(AllorWeekly));

			switch (requestType) {

			case REQ_POPULATION:
				params.put("type", String.valueOf(REQ_POPULATION));
				xml = ConnectionManager.sendRequest(params);
				break;

			case REQ_WEALTH:
				params.put("type", String.valueOf(REQ_WEALTH));
				xml = ConnectionManager.sendRequest(params);
				break;

			case REQ_ECONOMY:
				params.put("type", String.valueOf(REQ_ECONOMY));
				xml = ConnectionManager.sendRequest(params);
				break;

			case REQ_NEIGHBORS:
				params.put("type", String.valueOf(REQ_NEIGHBORS));
				xml = ConnectionManager.sendRequest(params);
				break;

			}

		} catch (CLException cl) {
			// A failed request is only logged and the method returns null.
			Methods.CLDebugger.printException(cl);
		}

		return xml;

	}

	/**
	 * Resetting CurrentTab here means the reload that follows a duration change always targets the
	 * population tab.
	 */
	private void clearArrayWRTcurrentTab() {

		// Drop every cached leaderboard and fall back to the population tab.
		leaderBoardPopulation = null;
		leaderBoardWealth = null;
		leaderBoardEconomy = null;
		leaderBoardNeighbors = null;
		System.gc();
		System.gc();
		System.gc();
		System.gc();

		CurrentTab = R.id.ed_population;

	}

	/**
	 * For a tab id it records CurrentTab, sets the header text and restyles the tabs, then shows
	 * the cached array or fetches one. For a duration button it updates currentDuration and the
	 * button images, clears every cache and recurses with CurrentTab. Unknown ids return with no
	 * effect.
	 */
	private void loadDataWRTSelectedTab(int tabID, final int allOrWeekly) {

		switch (tabID) {

		case R.id.imb_cross:
			dismiss();
			break;

		case R.id.ed_population:

			CurrentTab = R.id.ed_population;
			tvValueLeaderBoardHeader.setText(POPULATION_HEADER);
			switchTab();

			/**
			 * If its already Downloaded than show from just copy in adapter
			 * object.
			 */
			if (leaderBoardPopulation != null) {
				// The cached branch sets the adapter directly, because onClick already runs on the
				// dialog's thread.
				hideInfoMsg();
				lvData.setAdapter(new LeaderBoardArrayAdapter(mContext,
						leaderBoardPopulation));

			} else {

				((StartCityLife) mContext).showWaitDialog(
						"Loading Population Leaderboard...", false);
				// The request and parsing run on a new thread; the adapter is set on the dialog's
				// thread through mHandler, and the wait dialog is hidden after the response returns.
				new Thread() {
					@Override
					public void run() {
						
						// The parsed result is stored in the shared field on the worker thread, so
						// the next visit to this tab reuses it without a new request.
						leaderBoardPopulation = XMLResponseParser
								.parseLeaderBoardBo(sendRequest(
										REQ_POPULATION, allOrWeekly));
						
						if (leaderBoardPopulation != null) {
							
							hideInfoMsg();
							// The adapter change is posted to mHandler so the ListView is only
							// touched on its own thread; the runnable reads the field when it
							// runs.
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									lvData.setAdapter(new LeaderBoardArrayAdapter(mContext,
											leaderBoardPopulation));
								}
							});
							
						} else {
							// A null result shows the info message and leaves the field null, so
							// the next visit to this tab retries the request.
							showInfoMsg();
						}

						((StartCityLife) mContext).hideWaitDialog();
					}
					
				}.start();
			}

			break;

		case R.id.ed_wealth:

			CurrentTab = R.id.ed_wealth;
			tvValueLeaderBoardHeader.setText(WEALTH_HEADER);

			switchTab();

			if (leaderBoardWealth != null) {
				hideInfoMsg();
				lvData.setAdapter(new LeaderBoardArrayAdapter(mContext,
						leaderBoardWealth));

			} else {

				((StartCityLife) mContext).showWaitDialog(
						"Loading Wealth Leaderboard...", false);
				// Same flow as population, using REQ_WEALTH and leaderBoardWealth.
				new Thread() {
					@Override
					public void run() {
						leaderBoardWealth = XMLResponseParser
								.parseLeaderBoardBo(sendRequest(REQ_WEALTH, allOrWeekly));

						if (leaderBoardWealth != null) {
							hideInfoMsg();
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									lvData.setAdapter(new LeaderBoardArrayAdapter(mContext,
											leaderBoardWealth));
								}
							});
							
						} else {
							showInfoMsg();
						}

						((StartCityLife) mContext).hideWaitDialog();
					}
				}.start();

			}
			break;

		case R.id.ed_economy:

			CurrentTab = R.id.ed_economy;
			tvValueLeaderBoardHeader.setText(ECONOMY_HEADER);
			switchTab();

			if (leaderBoardEconomy != null) {
				hideInfoMsg();
				lvData.setAdapter(new LeaderBoardArrayAdapter(mContext,
						leaderBoardEconomy));

			} else {
				((StartCityLife) mContext).showWaitDialog(
						"Loading Economy Leaderboard...", false);
				// Same flow as population, using REQ_ECONOMY and leaderBoardEconomy.
				new Thread() {
					@Override
					public void run() {
						leaderBoardEconomy = XMLResponseParser
								.parseLeaderBoardBo(sendRequest(REQ_ECONOMY, allOrWeekly));

						if (leaderBoardEconomy != null) {
							hideInfoMsg();
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									lvData.setAdapter(new LeaderBoardArrayAdapter(mContext,
											leaderBoardEconomy));
								}
							});
							
						} else {
							showInfoMsg();
						}

						((StartCityLife) mContext).hideWaitDialog();
					}
					
				}.start();
			}

			break;

		case R.id.ed_neighbour:

			CurrentTab = R.id.ed_neighbour;

			tvValueLeaderBoardHeader.setText(NEIGHBOR_HEADER);
			switchTab();

			if (leaderBoardNeighbors != null) {
				hideInfoMsg();
				lvData.setAdapter(new LeaderBoardArrayAdapter(mContext,
						leaderBoardNeighbors));

			} else {
				((StartCityLife) mContext).showWaitDialog(
						"Loading Neighbours Leaderboard...", false);
				// Same flow as population, using REQ_NEIGHBORS and leaderBoardNeighbors.
				new Thread() {
					@Override
					public void run() {
						leaderBoardNeighbors = XMLResponseParser
								.parseLeaderBoardBo(sendRequest(REQ_NEIGHBORS, allOrWeekly));

						if (leaderBoardNeighbors != null) {
							hideInfoMsg();
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									lvData.setAdapter(new LeaderBoardArrayAdapter(mContext,
											leaderBoardNeighbors));
								}
							});
							
						} else {
							showInfoMsg();
						}
						((StartCityLife) mContext).hideWaitDialog();
					}
				}.start();
			}
			break;

		case R.id.imb_all:

			currentDuration = DURATION_ALL;

			imbAll.setImageResource(R.drawable.all_selected_btn_bg);
			imbWeekly.setImageResource(R.drawable.weekly_unselected_btn_bg);
			clearArrayWRTcurrentTab();
			// CurrentTab was just reset to population, so pressing this button while on the
			// economy tab loads and shows all-time population.
			loadDataWRTSelectedTab(CurrentTab, DURATION_ALL);

			break;

		case R.id.imb_weekly:

			currentDuration = DURATION_WEEKLY;

			imbAll.setImageResource(R.drawable.all_unselected_btn_bg);
			imbWeekly.setImageResource(R.drawable.weekly_selected_btn_bg);
			clearArrayWRTcurrentTab();
			// As with the all button, this reloads the population tab, now with weekly duration.
			loadDataWRTSelectedTab(CurrentTab, DURATION_WEEKLY);

			break;

		default:
			return;

		}

	}

	/**
	 * The order only sets the iteration order in switchTab; each id gets either the selected or
	 * the unselected background.
	 */
	private int[] selectionTab = { R.id.ed_population, R.id.ed_wealth,
			R.id.ed_economy, R.id.ed_neighbour };

	/**
	 * Highlights the tab whose id equals CurrentTab at the moment the posted runnable runs.
	 */
	private void switchTab() {

		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				for (int i = 0; i < selectionTab.length; i++) {

					if (CurrentTab == selectionTab[i]) {

						((TextView) findViewById(selectionTab[i]))
								.setBackgroundResource(R.drawable.tab_selected_bg);
					} else {

						((TextView) findViewById(selectionTab[i]))
								.setBackgroundResource(R.drawable.tab_unselected_bg);

					}

				}	
			}
		});
		

	}

	/**
	 * Dismisses the dialog if it is still showing, then drops the list view, all four caches and
	 * the context, so none of them may be used after this.
	 */
	@Override
	protected void onStop() {

		super.onStop();

		if (this.isShowing()) {
			
			this.dismiss();
		}
		lvData = null;
		System.gc();

		leaderBoardPopulation = null;
		System.gc();
		leaderBoardWealth = null;
		System.gc();
		leaderBoardEconomy = null;
		System.gc();
		leaderBoardNeighbors = null;
		System.gc();

		mContext = null;
		System.gc();

	}

	@Override
	public void onClick(View view) {
		// Hides any message left from an earlier tab before every click; a failed load shows it
		// again.
		hideInfoMsg();
		// Passes currentDuration so that switching tabs keeps the selected duration.
		loadDataWRTSelectedTab(view.getId(), currentDuration);
		
	}

	private static class ViewHolder {
		public TextView tvRank;
		public TextView tvName;
		public TextView tvValue;
	}

	/**
	 * Wraps one tab's array. The context must be an Activity because getView uses its layout
	 * inflater.
	 */
	private class LeaderBoardArrayAdapter extends ArrayAdapter<LeaderBoardBO> {

		private final Activity context;
		private final LeaderBoardBO[] leaderboardArray;

		public LeaderBoardArrayAdapter(Context con, LeaderBoardBO[] array) {
			
			super(con, R.id.lv_data, array);

			context = (Activity) con;
			leaderboardArray = array;
			// If the first row's status code is 0, the info message is shown whatever the other
			// rows hold. It is posted after the caller's hideInfoMsg, so the show runs last.
			if (leaderboardArray != null
					&& leaderboardArray.length > 0
					&& leaderboardArray[0].getStatusCode() == 0) {
				System.out.println("Showing from adapter ");
				showInfoMsg();

			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;

			// A row is inflated only when the list offers no recycled view; the ViewHolder stored
			// as the tag saves the three findViewById lookups when a row is reused.
			if (rowView == null) {

				LayoutInflater inflater = context.getLayoutInflater();
				rowView = inflater.inflate(R.layout.leaderboard_item, null,
						true);

				ViewHolder holder = new ViewHolder();
				holder.tvRank = (TextView) rowView
						.findViewById(R.id.tv_rank_leaderboard);
				holder.tvName = (TextView) rowView
						.findViewById(R.id.tv_name_leaderboard);
				holder.tvValue = (TextView) rowView
						.findViewById(R.id.tv_value_leaderboard);

				rowView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) rowView.getTag();

			// Reads from the array given to the constructor; the row count, and so the range of
			// position, comes from that same array through ArrayAdapter.
			LeaderBoardBO leaderboardBO = leaderboardArray[position];

			holder.tvRank.setText(leaderboardBO.getRank());
			holder.tvName.setText(leaderboardBO.getName());
			holder.tvValue.setText(leaderboardBO.getValue());

			return rowView;
		}
	}
}
