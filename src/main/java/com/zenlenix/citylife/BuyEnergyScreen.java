/*
 * Shows a full-screen dialog that sells energy for CityCash at one CityCash per point of energy,
 * in packs of 1, 5, or enough to refill to the maximum. Each buy button first closes the dialog
 * and then checks the balance. If the player can pay, StatsManager takes the cash, adds the energy
 * and the menu UI is refreshed. If not, a toast appears and the buy-CityCash dialog opens.
 */
package com.zenlenix.citylife;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.citylife.managers.BuildManager;
import com.zenlenix.citylife.managers.StatsManager;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.Methods;

public class BuyEnergyScreen extends Dialog implements OnClickListener 
{

	StatsManager mStatsManager = StatsManager.getInstance();
	GameConfig mGameConfig = GameConfig.getInstance();

	private ImageView	cross;
	private ImageView 	buyPackage1;
	private ImageView 	buyPackage2;
	private ImageView 	buyPackage3;

	public BuyEnergyScreen(Context context)
	{
		// requestWindowFeature has to come before setContentView, which Android requires before
		// content is added.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buyenergy);
		
		cross = (ImageView)findViewById(R.id.imgv_buyenergy_cross);
		cross.setOnClickListener(this);

		buyPackage1 = (ImageView)findViewById(R.id.imgv_pkg1_buy_button);
		buyPackage1.setOnClickListener(this);

		buyPackage2 = (ImageView)findViewById(R.id.imgv_pkg2_buy_button);
		buyPackage2.setOnClickListener(this);
		
		buyPackage3 = (ImageView)findViewById(R.id.imgv_pkg3_buy_button);
		buyPackage3.setOnClickListener(this);


		setBasicContents(context);
	}

	private void setBasicContents(Context context) 
	{
		TextView textview;
		textview=(TextView)findViewById(R.id.tv_buyenergy_top);
		textview.setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		
		textview=(TextView)findViewById(R.id.tv_pkg1_offer);
		textview.setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		
		textview=(TextView)findViewById(R.id.tv_pkg1_title);
		textview.setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		
		textview=(TextView)findViewById(R.id.tv_pkg2_offer);
		textview.setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		
		textview=(TextView)findViewById(R.id.tv_pkg2_title);
		textview.setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);

		textview=(TextView)findViewById(R.id.tv_pkg3_offer);
		textview.setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);
		
		textview=(TextView)findViewById(R.id.tv_pkg3_title);
		// Shows max minus current energy, e.g. max 30 and energy 22 gives 8. It is worked out
		// once, when the dialog is built, while the click handler works it out again at click
		// time.
		textview.setText(context.getString(R.string.buy_energy_pkg3_cash, (mStatsManager.getUserMaxEnergy().intValue()-mStatsManager.getUserEnergy().intValue())));
		textview.setTypeface(CityLifeConfigParams.TypeFaces.BOLD_ITALIC);


		mStatsManager.getUserCityCash();
		mStatsManager.getUserCityCash();
		mStatsManager.getUserCityCash();
		mStatsManager.getUserMaxEnergy().intValue();
		mStatsManager.getUserEnergy().floatValue();


	
	}

	@Override
	public void onClick(View v) 
	{
		// Buttons are told apart by comparing view ids.
		if(v.getId() == cross.getId())
		{
			dismiss();
		}
		else if(v.getId() == buyPackage1.getId())
		{
			// The dialog closes before the balance check, so it closes whether or not the purchase
			// succeeds.
			dismiss();
			System.gc();

			// E.g. cash 1: energy rises by 1 and cash drops to 0; cash 0 takes the else branch.
			if(mStatsManager.getUserCityCash() >= 1)
			{
				mStatsManager.addEnergy(1);
				mStatsManager.addCityCash(-1);

				mGameConfig.getMenu().setAllUI();

			}
			else
			{
				try
				{
					Methods.OutputFormater.toast(GameConfig.getBaseActivityContext().getString(R.string.msg_not_enough_citycash));
					BuildManager.getInstance().openBuyCCCashDig();		
				}
				catch (Exception ex)
				{
					Methods.CLDebugger.printException(ex);
				}
			}
		}
		else if(v.getId() == buyPackage2.getId())
		{
			dismiss();
			System.gc();

			if(mStatsManager.getUserCityCash() >= 5)
			{
				mStatsManager.addEnergy(5);
				mStatsManager.addCityCash(-5);

				mGameConfig.getMenu().setAllUI();
			}
			else
			{
				try
				{
					Methods.OutputFormater.toast(GameConfig.getBaseActivityContext().getString(R.string.msg_not_enough_citycash));
					BuildManager.getInstance().openBuyCCCashDig();		
				}
				catch (Exception ex)
				{
					Methods.CLDebugger.printException(ex);
				}
			}		
			
		}
		else if(v.getId() == buyPackage3.getId())
		{
			dismiss();
			System.gc();
			
			// Unboxes both values and truncates the difference, e.g. 30 - 22.5 gives 7. A full bar
			// gives 0, which passes the check with any non-negative cash and changes nothing.
			int energyToBeAdded = (int)(mStatsManager.getUserMaxEnergy() - mStatsManager.getUserEnergy());

			if(mStatsManager.getUserCityCash() >= energyToBeAdded)
			{
			    mStatsManager.addCityCash(-energyToBeAdded);
				mStatsManager.addEnergy(energyToBeAdded);
				
				mGameConfig.getMenu().setAllUI();
			}
			else
			{
				try
				{
					Methods.OutputFormater.toast(GameConfig.getBaseActivityContext().getString(R.string.msg_not_enough_citycash));
					BuildManager.getInstance().openBuyCCCashDig();		
				}
				catch (Exception ex)
				{
					
				}
			}
		}
	}

}
