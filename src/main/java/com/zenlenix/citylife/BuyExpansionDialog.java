/*
 * Shows a full-screen dialog that lets the player buy a land expansion with either CityCash or
 * coins. It lists what each option requires from ExpansionInfo and colours each figure green when
 * StatsManager shows it is met and red when it is not. A purchase takes the currency, calls
 * buyExpansion on the context cast to StartCityLife, refunds the currency if that throws
 * CLException, and refreshes the menu UI. So both purchase paths need the context to be a
 * StartCityLife.
 */
package com.zenlenix.citylife;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.managers.StatsManager;
import com.zenlenix.citylife.objects.ExpansionInfo;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.GameConfig;

public class BuyExpansionDialog extends Dialog implements OnClickListener
{
	
	/**
	 * Kept for the cast to StartCityLife in onClick; a context of another type would throw
	 * ClassCastException there.
	 */
	Context context = null;
	/**
	 * Provides the required cash, coins and population; it is read both when the labels are built
	 * and at click time, so it must not be null.
	 */
	ExpansionInfo expansionInfo = null;
	StatsManager mStatsManager = StatsManager.getInstance();
	GameConfig mGameConfig = GameConfig.getInstance();
	
	private ImageView	cross;
	private ImageView 	buyButtonWithCash;
	private ImageView 	buyButtonWithCoins;
	
	public BuyExpansionDialog(Context context , ExpansionInfo expansionInfo)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.expansionInfo = expansionInfo;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buyexpansion);
		
		cross = (ImageView)findViewById(R.id.imgv_buyexpansion_cross);
		cross.setOnClickListener(this);
		
		buyButtonWithCash = (ImageView)findViewById(R.id.imgv_buyexpansion_cash_buybutton);
		buyButtonWithCash.setOnClickListener(this);
		
		buyButtonWithCoins = (ImageView)findViewById(R.id.imgv_buyexpansion_coins_buybutton);
		buyButtonWithCoins.setOnClickListener(this);
		
		setBasicContents(context);
	}
	
	private void setBasicContents(Context context) 
	{
		TextView textview;
		
		textview=(TextView)findViewById(R.id.tv_buyexpansion_top);
		textview.setTypeface(CityLifeConfigParams.TypeFaces.BOLD);
		
		textview=(TextView)findViewById(R.id.tv_buyexpansion_cash_title);
		textview.setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		
		textview=(TextView)findViewById(R.id.tv_buyexpansion_coins_title);
		textview.setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		
		textview=(TextView)findViewById(R.id.tv_cash_info_top);
		textview.setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		
		textview=(TextView)findViewById(R.id.tv_coins_info_top);
		textview.setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		
		textview=(TextView)findViewById(R.id.tv_cash_required);
		textview.setText(context.getString(R.string.buyexpansion_cash_amount , expansionInfo.getRequiredCash()));
		textview.setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		
		// Equal counts as met (green), matching the >= checks in onClick, e.g. cash 40 with 50
		// required shows red.
		if(mStatsManager.getUserCityCash() < expansionInfo.getRequiredCash())
		{
			textview.setTextColor(Color.RED);
		}
		else
		{
			textview.setTextColor(Color.GREEN);
		}
		
		textview=(TextView)findViewById(R.id.tv_coins_required);
		textview.setText(context.getString(R.string.buyexpansion_coins_amount , expansionInfo.getRequiredCoins()));
		textview.setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		
		if(mStatsManager.getUserCoins() < expansionInfo.getRequiredCoins())
		{
			textview.setTextColor(Color.RED);
		}
		else
		{
			textview.setTextColor(Color.GREEN);
		}
		
		// The same population requirement is shown under both payment options, and both purchase
		// paths check it.
		textview=(TextView)findViewById(R.id.tv_cash_curr_pop_required);
		textview.setText(context.getString(R.string.buyexpansion_curr_pop , expansionInfo.getRequiredCurrentPopulation()));
		textview.setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		
		if(mStatsManager.getUserCityCurPopulation() < expansionInfo.getRequiredCurrentPopulation())
		{
			textview.setTextColor(Color.RED);
		}
		else
		{
			textview.setTextColor(Color.GREEN);
		}
		
		textview=(TextView)findViewById(R.id.tv_coins_curr_pop_required);
		textview.setText(context.getString(R.string.buyexpansion_curr_pop , expansionInfo.getRequiredCurrentPopulation()));
		textview.setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		
		if(mStatsManager.getUserCityCurPopulation() < expansionInfo.getRequiredCurrentPopulation())
		{
			textview.setTextColor(Color.RED);
		}
		else
		{
			textview.setTextColor(Color.GREEN);
		}
	}

	@Override
	public void onClick(View v)
	{
		if(v.getId() == cross.getId())
		{
			dismiss();
			// The other branches call System.gc after dismiss as well.
			System.gc();
		}
		else if(v.getId() == buyButtonWithCash.getId())
		{
			// The cash route checks CityCash and the population shown on screen, as the coins route
			// does.
			if(mStatsManager.getUserCityCash() >= expansionInfo.getRequiredCash() && (mStatsManager.getUserCityCurPopulation() >= expansionInfo.getRequiredCurrentPopulation()))
			{
				// Cash is deducted before buyExpansion; if it throws CLException the cash is
				// returned.
				mStatsManager.addCityCash(-expansionInfo.getRequiredCash());
				try
				{
					((StartCityLife) context).buyExpansion();
				}
				catch (CLException e)
				{
					e.printStackTrace();
					mStatsManager.addCityCash(expansionInfo.getRequiredCash());
				}
				// Runs after a refund too, so the UI always reflects the final balances.
				mGameConfig.getMenu().setAllUI();
			}
			else if(mStatsManager.getUserCityCash() < expansionInfo.getRequiredCash())
			{
				// A lack of CityCash shows the two button message without closing the dialog
				// first; the dialog closes just below either way. Too little population closes it
				// without a message, as on the coins route.
				mGameConfig.getMenu().showCLTwoButtonDialog(GameConfig.getBaseActivityContext().getString(R.string.msg_buy_expension_no_citycash), -1);
			}
			
			// Runs in all three cash outcomes: success, too little CityCash, and too little
			// population.
			dismiss();
			System.gc();
		}
		else if(v.getId() == buyButtonWithCoins.getId())
		{
			// Too few coins show the same two-button message resource used on the cash route, then
			// close the dialog without calling System.gc.
			if(mStatsManager.getUserCoins() < expansionInfo.getRequiredCoins())
			{
				mGameConfig.getMenu().showCLTwoButtonDialog(GameConfig.getBaseActivityContext().getString(R.string.msg_buy_expension_no_citycash), -1);
				dismiss();
			}
			else
			{
				// The coins half of this check always holds here, because the outer else already
				// ensured it; only population decides. E.g. population 80 against 100 required
				// deducts nothing and the dialog closes below.
				if(mStatsManager.getUserCoins() >= expansionInfo.getRequiredCoins() && (mStatsManager.getUserCityCurPopulation() >= expansionInfo.getRequiredCurrentPopulation()))
				{
					// Coins are deducted before buyExpansion and are refunded if it throws.
					mStatsManager.addCoins(-expansionInfo.getRequiredCoins());
					{
						try
						{
							((StartCityLife) context).buyExpansion();
						} 
						catch (CLException e)
						{
							e.printStackTrace();
							mStatsManager.addCoins(expansionInfo.getRequiredCoins());
						}
					}
					// Refreshes the UI whether the purchase went through or the coins were
					// refunded.
					mGameConfig.getMenu().setAllUI();
				}
				dismiss();
				System.gc();
			}
		}
	}

}
