/*
 * Shows a full-screen dialog with three tabs for a player's neighbor cities: the current neighbor
 * list, pending invitations, and a form to invite a city by name. Tab clicks set the
 * isInvitationTab and isAddNewTab flags, restyle the tab buttons and start a background request.
 * Each request thread sends a parameter map through ConnectionManager and parses the XML reply
 * with XMLResponseParser, and setListAdapter then reads the list back from GameConfig.
 * setListAdapter posts to the activity's dialog handler so that switchView and showNeighborList
 * change the views from there rather than from the request thread. onStop clears the shared list
 * in GameConfig, so the next dialog fetches it again.
 */
package com.zenlenix.citylife.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.managers.ConnectionManager;
import com.zenlenix.citylife.managers.StatsManager;
import com.zenlenix.citylife.objects.NeighborBO;
import com.zenlenix.citylife.objects.ServerResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class NeighborView extends Dialog implements View.OnClickListener{

	/**
	 * Each request kind maps to one server page name through getFriendPageName.
	 */
	private enum RequestType{ADD_FRIEND,ACCEPT_INVITATION,REJECT_INVITATION,VIEW_FRIENDS,VIEW_INVITATIONS};

	private Button btnAddNewTab,
				   btnViewInvitation,
				   btnViewNeighbors,
				   btnAddNeighbor;

	private ImageButton imbClose;

	/**
	 * Server page names sent as the PageName parameter; getFriendPageName picks one per
	 * RequestType.
	 */
	private final String VIEW_FRIENDS 		= "cl_getFriends.aspx",
						 ADD_FRIENDS		= "cl_addFriend.aspx",
  						 REJECT_INVITATION 	= "cl_rejectInvitation.aspx",
  						 ACCEPT_INVITATION 	= "cl_acceptInvitation.aspx",
  						 VIEW_INVITATIONS 	= "cl_getInvitations.aspx";

	private Context mContext = null;	
	
	private LinearLayout llNeighborddata 	= null;
	private LinearLayout llNeighborList  	= null; 
	private LinearLayout llEmptyListMessage = null;
	private LinearLayout llAddNewNeighbor 	= null;
	
	
	private EditText edNeighborName;
	
	/**
	 * Track the active tab. isAddNewTab is checked first in switchTab, so it wins when both are
	 * true, and both false means the neighbor list tab. isInvitationTab also decides which row
	 * buttons showNeighborList shows.
	 */
	private boolean isInvitationTab	= false,
					isAddNewTab		= false;
	
	/**
	 * Panel ids for switchView; any other value, such as -1, hides all three panels.
	 */
	private final int LIST 		= 0,
					  MESSAGE 	= 1,
					  ADD_NEW 	= 2;
	
	/**
	 * Views and listeners are set up before switchTab so the tab buttons exist. With no cached
	 * list in GameConfig it shows the wait dialog and fetches the friend list; otherwise it
	 * renders the cached list at once.
	 */
	public NeighborView(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mContext = context;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.neighbor_view);

		
		initLayouts();
		setListeners();
		startAdMob(mContext);
		switchTab();
		
		if(GameConfig.getListNeighborBO() == null)
		{

			((StartCityLife)GameConfig.getBaseActivityContext()).showWaitDialog("Please wait...", true);
			viewNeighborsRequest(RequestType.VIEW_FRIENDS);
		}
		else
			setListAdapter();		
	}
	
	
	/**
	 * Adds a banner ad to the rl_ads container; the cast requires that the dialog be built from an
	 * Activity context.
	 */
	private void startAdMob(Context context) 
	{
		AdView adView = new AdView((Activity) context, AdSize.BANNER,
																				  "YOUR_ADMOB_PUBLISHER_ID");

		LinearLayout layout = (LinearLayout) findViewById(R.id.rl_ads);
		layout.addView(adView);

		AdRequest adRequest = new AdRequest();

		adView.loadAd(adRequest);
	}
	
	
	private void initLayouts()
	{
		llNeighborddata		= (LinearLayout) findViewById(R.id.ll_neighbor_data);
		llNeighborList 		= (LinearLayout) findViewById(R.id.ll_neighbor_list);
		llEmptyListMessage 	= (LinearLayout)findViewById(R.id.ll_list_empty_message);
		llAddNewNeighbor 	= (LinearLayout)findViewById(R.id.ll_add_new_neighbor);
		
		btnAddNeighbor 		= (Button) findViewById(R.id.btn_addfriend_neighbors);
		btnViewInvitation 	= (Button) findViewById(R.id.btn_invitation_neighbors);
		btnViewNeighbors 	= (Button) findViewById(R.id.btn_viewfriends_neighbors);
		
		btnAddNewTab 		= (Button) findViewById(R.id.btn_addfriend_tab);
		
		edNeighborName  	= (EditText) findViewById(R.id.ed_neighbor_name);
		
		imbClose = (ImageButton) findViewById(R.id.imb_cross);		
	}
	
	/**
	 * Picks the panel: a non-null list with at least one entry shows LIST, while a null or empty
	 * list shows MESSAGE. Both branches post their view changes to the activity's dialog handler
	 * instead of running them on the calling request thread.
	 */
	private void setListAdapter()
	{
		if(GameConfig.getListNeighborBO() != null && GameConfig.getListNeighborBO().size() > 0)
		{
			
			try {
				((StartCityLife)mContext).getDialogHandler().post(new Runnable() {
					
					@Override
					public void run() {
						switchView(LIST);						
						showNeighborList(GameConfig.getListNeighborBO());
					}
				});
	
			}
			catch (Exception e) {
				Methods.CLDebugger.printException(e);
			}		
		}
		else
		{
			((StartCityLife)mContext).getDialogHandler().post(new Runnable() {
				
				@Override
				public void run() {
					switchView(MESSAGE);
				}
			});
		}
			
	}
	
	/**
	 * Hides all three panels first, then shows at most one, so panels never overlap;
	 * switchView(-1) leaves every panel hidden while a request loads.
	 */
	private void switchView(int switchID)
	{
		llNeighborddata.setVisibility(View.GONE);
		llAddNewNeighbor.setVisibility(View.GONE);
		llEmptyListMessage.setVisibility(View.GONE);
		
		if(switchID == LIST)
		{
			//List
			llNeighborddata.setVisibility(View.VISIBLE);
		}
		if(switchID == MESSAGE)
		{
					
			//Message
			llEmptyListMessage.setVisibility(View.VISIBLE);
		}
		if(switchID == ADD_NEW)
		{
			//ADD NEW
			llAddNewNeighbor.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Resets all three tab backgrounds, then marks one, with add-new taking precedence over
	 * invitations and invitations over neighbors.
	 */
	private void switchTab()
	{
		//Reset all tabs to unselected
		btnAddNewTab.setBackgroundResource(R.drawable.tab_unselected_bg);
		btnViewInvitation.setBackgroundResource(R.drawable.tab_unselected_bg);
		btnViewNeighbors.setBackgroundResource(R.drawable.tab_unselected_bg);
		
		if(isAddNewTab)
		{
			//Clicked add new Neighbor tab
			btnAddNewTab.setBackgroundResource(R.drawable.tab_selected_bg);
		}
		else if(isInvitationTab)
		{
			//Clicked invitation for neighbor tab
			btnViewInvitation.setBackgroundResource(R.drawable.tab_selected_bg);
		}
		else
		{
			//Clicked view neighbors tab
			btnViewNeighbors.setBackgroundResource(R.drawable.tab_selected_bg);
		}
		
	}
	
	/**
	 * Fetches friends or invitations on a new thread. If sending throws, responseXml stays null;
	 * an empty reply is not parsed. In both cases sResponse stays a fresh ServerResponse, whose
	 * result decides the branch below.
	 */
	private void viewNeighborsRequest(final RequestType type)
	{
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				HashMap<String, String> map = new HashMap<String, String>();
				String responseXml = null;
				try
				{
					map.put("VerificationKey", "YOUR_VERIFICATION_KEY");
					map.put("imei_Number", CityLifeConfigParams.DEVICE_IDENTIFIER);
					map.put("userid", StatsManager.getInstance().getUserId());
					// The page name selects which server action this shared request map performs.
					map.put("PageName", getFriendPageName(type));
					responseXml = ConnectionManager.sendRequest(map);					
				}
				catch(Exception e)
				{
					Methods.CLDebugger.printException(e);
				}

				ServerResponse sResponse = new ServerResponse();
				
				if(responseXml != null)
				{
					try
					{
						if(!responseXml.equals(""))
						{
							sResponse = XMLResponseParser.parseNeighborRequestResponse(responseXml);
						}
					}
					catch(CLException e)
					{
						Methods.CLDebugger.printException(e);
					}
				}
				
				// Only 0 counts as failure here. Any other result parses the neighbors from the
				// same XML and redraws through setListAdapter.
				if(sResponse.getResult() != 0)
				{					
					XMLResponseParser.parseNeighbors(responseXml);
					setListAdapter();

					((StartCityLife)GameConfig.getBaseActivityContext()).hideWaitDialog();					
				}
				else{
					
					((StartCityLife)GameConfig.getBaseActivityContext()).hideWaitDialog();
					((StartCityLife)GameConfig.getBaseActivityContext())
					.showAlertDialogInNormalCase("Request denied by server, please try later.");
				}
			}
		};
		thread.start();			
	}
	
	/**
	 * Accepts or rejects one invitation on a new thread, sending the neighbor's city name when
	 * n_BO is given. Unlike the view request, the wait dialog is hidden before branching, and only
	 * a result of exactly 1 counts as success. Success removes the invitation from the shared list
	 * and redraws, which shows the empty message once the last one is gone.
	 */
	private void sendFriendRequest(final RequestType request,final NeighborBO n_BO)
	{
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				HashMap<String, String> map = new HashMap<String, String>();
				String responseXml = null;
				try
				{
					
					map.put("VerificationKey", "YOUR_VERIFICATION_KEY");
					map.put("imei_Number", CityLifeConfigParams.DEVICE_IDENTIFIER);
					map.put("userid", StatsManager.getInstance().getUserId());
					map.put("PageName", getFriendPageName(request));
					
					if(n_BO != null)
						map.put("name", ""+n_BO.getCityName());
					
					responseXml = ConnectionManager.sendRequest(map);					
				}
				catch(Exception e)
				{
					Methods.CLDebugger.printException(e);
				}

				ServerResponse sResponse = new ServerResponse();

				if(responseXml != null)
				{
					try
					{
						sResponse = XMLResponseParser.parseNeighborRequestResponse(responseXml);
					}
					catch(CLException e)
					{
						Methods.CLDebugger.printException(e);
					}
			
				}
				((StartCityLife)GameConfig.getBaseActivityContext()).hideWaitDialog();
				
				// A null reply means sendRequest threw or returned null. A parse failure with
				// non-null XML reaches the else branch with the fresh ServerResponse.
				if(responseXml == null)
				{
					((StartCityLife)GameConfig.getBaseActivityContext())
					.showAlertDialogInNormalCase("Request denied by server, please try later.");
				}
				else
				{					
					// Any result other than 1 shows the server's own message text.
					if(sResponse.getResult() == 1)
					{
						GameConfig.getListNeighborBO().remove(n_BO);
						setListAdapter();
					}
					else
		        	{
		        		((StartCityLife)GameConfig.getBaseActivityContext())
		        		.showAlertDialogInNormalCase(""+sResponse.getMessage());
		        	}
					
					
				}
			}
		};
		thread.start();			
	}
	
	/**
	 * Sends an invitation to the city typed in the add tab. Result 1 confirms using the city name,
	 * any other result shows the server's message, and a null reply shows a denial. The wait
	 * dialog is hidden last, after the alert is requested.
	 */
	private void addNeighborRequest(final String cityName)
	{
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				HashMap<String, String> map = new HashMap<String, String>();
				String responseXml = null;
				try
				{
					
					map.put("VerificationKey", "YOUR_VERIFICATION_KEY");
					map.put("imei_Number", CityLifeConfigParams.DEVICE_IDENTIFIER);
					map.put("userid", StatsManager.getInstance().getUserId());
					map.put("PageName", getFriendPageName(RequestType.ADD_FRIEND));
					map.put("name", cityName);
					
					responseXml = ConnectionManager.sendRequest(map);					
				}
				catch(Exception e)
				{
					Methods.CLDebugger.printException(e);
				}

				ServerResponse sResponse = new ServerResponse();

				if(responseXml != null)
				{
					try
					{
						sResponse = XMLResponseParser.parseNeighborRequestResponse(responseXml);
					}
					catch(CLException e)
					{
						Methods.CLDebugger.printException(e);
					}
				}
				
				if(responseXml == null)
				{
					((StartCityLife)GameConfig.getBaseActivityContext())
					.showAlertDialogInNormalCase("Request denied from server, Please check city name and try later.");
				}
				else
				{					
					switch (sResponse.getResult()) {
		
					case 1:
						((StartCityLife)GameConfig.getBaseActivityContext())
						.showAlertDialogInNormalCase("Invitation has been send to "+cityName);		
						break;
						
					default:
						((StartCityLife)GameConfig.getBaseActivityContext())
		        		.showAlertDialogInNormalCase(""+sResponse.getMessage());
						break;
					}
				}
				((StartCityLife)GameConfig.getBaseActivityContext()).hideWaitDialog();
			}
		};
		thread.start();			
	}
	
	/**
	 * Maps each RequestType to its page constant; the default branch would return the empty
	 * string.
	 */
	private String getFriendPageName(RequestType type)
	{
		String pageName="";						
		switch (type) {

		case ADD_FRIEND:
			pageName = ADD_FRIENDS;
			break;
			
		case ACCEPT_INVITATION:
			pageName = ACCEPT_INVITATION;
			break;
			
		case REJECT_INVITATION:
			pageName = REJECT_INVITATION;
			break;
			
		case VIEW_FRIENDS:
			pageName = VIEW_FRIENDS;
			break;

		case VIEW_INVITATIONS:
			pageName = VIEW_INVITATIONS;
			break;
			
		default:
			break;
		}
		
		return pageName;
	}

	/**
	 * The form's send button and the three tab buttons share onClick with the close button.
	 */
	private void setListeners()
	{
		btnAddNeighbor.setOnClickListener(this);
		btnViewInvitation.setOnClickListener(this);
		btnViewNeighbors.setOnClickListener(this);
		btnAddNewTab.setOnClickListener(this);
		imbClose.setOnClickListener(this);
	}
	
	/**
	 * Dispatches on view id. Viewing either list first hides every panel with switchView(-1),
	 * updates the tab flags and styles, then shows the wait dialog and starts the fetch; the rows
	 * appear later through setListAdapter.
	 */
	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) {
		
		case R.id.imb_cross:
			dismiss();
			break;
			
		case R.id.btn_addfriend_neighbors:
			{
				// Only isInvitationTab is reset; isAddNewTab stays true, so the add tab stays
				// selected.
				isInvitationTab = false;
								
				String cityName = edNeighborName.getText().toString();
				// Blank or whitespace-only names such as "  " are refused before any request. The
				// break leaves the switch, so no wait dialog is shown.
				if(cityName != null && cityName.trim().equals(""))
				{
					((StartCityLife)GameConfig.getBaseActivityContext())
					.showAlertDialogInNormalCase("Please enter valid city name.");
					break;	
				}
				
				
				((StartCityLife)GameConfig.getBaseActivityContext()).showWaitDialog("Please wait...", true);
				addNeighborRequest(cityName);				
			}
			break;
		
		case R.id.btn_viewfriends_neighbors:			
			switchView(-1);
			
			isInvitationTab = false;
			isAddNewTab		= false;
			
			switchTab();
			
			((StartCityLife)GameConfig.getBaseActivityContext()).showWaitDialog("Please wait...", true);
			viewNeighborsRequest(RequestType.VIEW_FRIENDS);
			
			break;
			
		case R.id.btn_invitation_neighbors:
					
			switchView(-1);
			
			isInvitationTab = true;
			isAddNewTab		= false;
			
			switchTab();
			
			((StartCityLife)GameConfig.getBaseActivityContext()).showWaitDialog("Please wait...", true);
			viewNeighborsRequest(RequestType.VIEW_INVITATIONS);
			
			break;
			
		case R.id.btn_addfriend_tab:
			
			switchView(-1);
			
			// isInvitationTab keeps its value, but isAddNewTab takes precedence in switchTab.
			isAddNewTab = true;
			switchTab();						
			showAddNewNeighborScreen();			
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Posted through the dialog handler, as setListAdapter does.
	 */
	private void showAddNewNeighborScreen() {
		((StartCityLife)mContext).getDialogHandler().post(new Runnable() {

			@Override
			public void run() {
				switchView(ADD_NEW);
			}
		});		
	}
	
	/**
	 * Closes this dialog before asking the activity to open the friend's city.
	 */
	public void visitFriendCity(Integer friendID)
	{
		NeighborView.this.dismiss();

		((StartCityLife)GameConfig.getBaseActivityContext()).showFriendCity(friendID);		
	}
	
	

	/**
	 * Clearing the shared list makes the next NeighborView fetch friends from the server rather
	 * than reuse this list.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		GameConfig.setListNeighborBO(null);
	}


	/**
	 * Rebuilds the list from scratch: it removes the old rows, then inflates one neighbor_item per
	 * entry. In the invitation tab each row gets accept and reject buttons bound to that row's
	 * neighbor; otherwise it gets only a visit button, which does nothing when the friend id is
	 * -1.
	 */
	private void showNeighborList(ArrayList<NeighborBO> neighborList)
	{		
		LayoutInflater vi = (LayoutInflater)((StartCityLife)mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		llNeighborList.removeAllViews();
		llNeighborList.refreshDrawableState();
		llNeighborList.invalidate();

		for(int i= 0,listSize = neighborList.size();i < listSize;i++)
		{
			View item = vi.inflate(R.layout.neighbor_item,null);

			TextView tvCityName  	= (TextView)item.findViewById(R.id.tv_cityname_neighbor);
			TextView tvLevel     	= (TextView)item.findViewById(R.id.tv_level_neighbor);
			TextView tvLikes     	= (TextView)item.findViewById(R.id.tv_likes_neighbor);
			TextView tvPopulation	= (TextView)item.findViewById(R.id.tv_population_neighbor);

			ImageButton ibAccept     	= (ImageButton)item.findViewById(R.id.ib_accept_neighbor);
			ImageButton ibReject     	= (ImageButton)item.findViewById(R.id.ib_reject_neighbor);
			ImageButton ibVisit     	= (ImageButton)item.findViewById(R.id.ib_visit_neighbor);
		
			// Final so the click listeners below capture this row's neighbor.
			final NeighborBO neighborBO = neighborList.get(i);
			
			if(isInvitationTab)
			{
				ibVisit.setVisibility(View.INVISIBLE);
				ibAccept.setVisibility(View.VISIBLE);
				ibReject.setVisibility(View.VISIBLE);
								
				ibAccept.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View paramView) 
					{
						((StartCityLife)GameConfig.getBaseActivityContext()).showWaitDialog("Please wait...", true);
						sendFriendRequest(RequestType.ACCEPT_INVITATION,neighborBO);
					}
				});
				
				ibReject.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View paramView) 
					{
						((StartCityLife)GameConfig.getBaseActivityContext()).showWaitDialog("Please wait...", true);
						sendFriendRequest(RequestType.REJECT_INVITATION,neighborBO);
					}
				});		

			}
			else
			{							
				ibVisit.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View paramView) {

						if(neighborBO.getFriendID() != -1)
							visitFriendCity(neighborBO.getFriendID());
					}
				});
				
				ibVisit.setVisibility(View.VISIBLE);
				ibAccept.setVisibility(View.INVISIBLE);
				ibReject.setVisibility(View.INVISIBLE);				
			}
			
			tvCityName.setText(neighborBO.getCityName());
			tvLevel.setText("Level "+neighborBO.getLevel());
			tvLikes.setText("Likes "+neighborBO.getLikes());
			tvPopulation.setText("Population "+neighborBO.getPopulation());
			
			if(item != null)
			{
				llNeighborList.addView(item);
				// A dotted separator goes between rows but not after the last, so 3 entries yield
				// 3 rows and 2 lines.
				if(i != listSize-1)
				{
					ImageView line = new ImageView(mContext);
					line.setBackgroundResource(R.drawable.dotted_line);
					llNeighborList.addView(line);
				}
			}
		}
	}
}
