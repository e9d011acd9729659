/*
 * Shows a translucent full-screen menu dialog with a banner ad and buttons for news, leaderboard,
 * neighbors and city image capture. Each menu click logs a Flurry event, dismisses this menu, then
 * opens the matching dialog inside a runnable posted to the activity's dialog handler, using the
 * DialogAnimation style. Image capture only shows a coming-soon alert.
 */
package com.zenlenix.citylife.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zenlenix.citylife.LeaderBoard;
import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.ViewNewsnMessages;

public class SocialFeatures extends Dialog implements View.OnClickListener{

	private Context mContext;
	private ImageButton ibNews,
						ibLeaderBoard,
						ibFriends,
						ibCaptureImg,
						ibClose;
	
	/**
	 * The context is later cast to both Activity and StartCityLife, so it must be that activity.
	 */
	public SocialFeatures(Context context) {
		super(context,
			  android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.social_features);
		
		initLayout();
		setActionListener();
		initAdMob();
	}
	
	private void initLayout()
	{
		ibNews = (ImageButton)findViewById(R.id.ib_news_social);
		ibLeaderBoard = (ImageButton)findViewById(R.id.ib_leaderboard_social);
		ibFriends = (ImageButton)findViewById(R.id.ib_friends_social);
		ibCaptureImg = (ImageButton)findViewById(R.id.ib_capture_img_social);
		ibClose = (ImageButton)findViewById(R.id.btn_close_social);
	}
	
	private void setActionListener()
	{
		ibNews.setOnClickListener(this);
		ibLeaderBoard.setOnClickListener(this);
		ibFriends.setOnClickListener(this);
		ibCaptureImg.setOnClickListener(this);
		ibClose.setOnClickListener(this);
	}
	
	private void initAdMob()
	{
		AdView adView = new AdView((Activity) mContext,
				  AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_ads_social);
		layout.addView(adView);

		AdRequest adRequest = new AdRequest();
		
		adView.loadAd(adRequest);
	}

	/**
	 * Each menu choice dismisses this dialog before opening the next screen, which is still built
	 * from mContext.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_close_social:
				dismiss();
				break;

			case R.id.ib_leaderboard_social:
				Methods.FlurryIntegration.manageEvent("Leaderboard Screen");
				dismiss();
				showLeaderboardDialog();
				break;

			case R.id.ib_friends_social:
				Methods.FlurryIntegration.manageEvent("Neighbor Screen");
				dismiss();
				showFriendsDialog();
				break;

			case R.id.ib_news_social:
				Methods.FlurryIntegration.manageEvent("News Screen");
				dismiss();
				showNewsDialog();
				break;

			case R.id.ib_capture_img_social:
				Methods.FlurryIntegration.manageEvent("Capture City Image Screen");
				dismiss();
				showImageCapture();
				break;

			default:
				break;
		}
	}
	
	private void showImageCapture()
	{
		((StartCityLife)mContext).showAlertDialogInNormalCase("Comming Soon!");
	}
	
	/**
	 * Builds NeighborView in a runnable posted to the dialog handler. Any exception from building
	 * or showing it is caught, a garbage collection is requested, and the failure is not reported.
	 */
	private void showFriendsDialog()
	{
		((StartCityLife)mContext).getDialogHandler().post(new Runnable() {
			
			@Override
			public void run() {
				try {
					NeighborView nv = new NeighborView(mContext);
					// The animation style is set on the window attributes before show() is called.
					nv.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
					nv.show();
					
				} catch (Exception e) {
					System.gc();
				}				
			}
		});
	}
	
	/**
	 * Same pattern as showFriendsDialog, for the leaderboard dialog.
	 */
	private void showLeaderboardDialog()
	{
		((StartCityLife)mContext).getDialogHandler().post(new Runnable() {
			
			@Override
			public void run() {
				try {
					LeaderBoard lb = new LeaderBoard(mContext);
					lb.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
					lb.show();
					
				} catch (Exception e) {
					System.gc();
				}				
			}
		});
	}
	
	/**
	 * Same pattern as showFriendsDialog, for the news and messages dialog.
	 */
	private void showNewsDialog()
	{
		((StartCityLife)mContext).getDialogHandler().post(new Runnable() {
			
			@Override
			public void run() {
				try {
					ViewNewsnMessages vnm = new ViewNewsnMessages(mContext);
					vnm.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
					vnm.show();
					
				} catch (Exception e) {
					System.gc();
				}				
			}
		});
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}		
}
