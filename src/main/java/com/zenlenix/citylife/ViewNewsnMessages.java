/*
 * Shows a full-screen dialog listing news and invitation messages, reading them first from the
 * local data store and asking the server only when the store has none for the current base record.
 * Background threads do the store reads, server requests and parsing, and every view change goes
 * back to the UI thread through runOnUiThread or the handler. One panel at a time is shown:
 * showEmptyList swaps the list for an alert panel with a text (loading, empty or error), and
 * loadNews swaps it back and rebuilds one row per item. Accept and reject on a row send a request
 * to the server and, on success, drop that item from the shared news list before redrawing.
 */
package com.zenlenix.citylife;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenix.citylife.managers.ConnectionManager;
import com.zenlenix.citylife.managers.DataStorageManager;
import com.zenlenix.citylife.managers.StatsManager;
import com.zenlenix.citylife.objects.NewsBO;
import com.zenlenix.citylife.objects.ServerResponse;
import com.zenlenix.citylife.utils.CLConfirmationDialog;
import com.zenlenix.citylife.utils.CityLifeConfigParams;
import com.zenlenix.citylife.utils.GameConfig;
import com.zenlenix.citylife.utils.Methods;
import com.zenlenix.citylife.utils.XMLResponseParser;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewNewsnMessages extends Dialog
{
	/**
	 * Request types passed to sendAcceptAndRejectRequestToServer; they only choose which server
	 * page name is sent.
	 */
	private final int ACCEPT = 1;
	private final int REJECT = 2;

	private final String PAGE_NAME = "cl_getNews.aspx";

	/**
	 * Record id passed to the local store read; it starts at 0, and refresh sets it to the id of
	 * the first listed item.
	 */
	private int baseRecord = 0;
	private boolean isNewsTabSelect = true;
	/**
	 * Created with no looper argument, so posted runnables run on the looper of the thread that
	 * builds this dialog.
	 */
	private final Handler uiHandler = new Handler();
	private ServerResponse serverResponse;
	private LinearLayout baseLayout;

	private LinearLayout alertLayout;

	private TextView alertMessage;

	private ArrayList<NewsBO> messages;

	/**
	 * Items currently rendered; row positions handed to the accept and reject buttons index into
	 * this list, so it must match what loadNews last drew.
	 */
	private ArrayList<NewsBO> news;
	private Button btnPrevMsg;
	private Button btnNextMsg;
	private ImageButton imbClose;
	private ImageButton imbClearAllNews;
	private ImageButton imbRefreshNews;
	private boolean isFirstTime = true;
	String errorMessage = null;
	private boolean isNoDataAvailableOnServer = false;
	private boolean isNoMoreDataToShowOccured = false;

	private Context mContext = null;
	private CLConfirmationDialog confirmationDialog = null;
	private DataStorageManager mDataStorageManager;

	public ViewNewsnMessages(Context context)
	{
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

		this.mContext = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.news_and_messages);

		// The wait dialog is raised on a separate thread and is hidden once the store read, or its
		// handoff to the server path, finishes.
		new Thread()
		{
			public void run()
			{
				((StartCityLife) mContext).showWaitDialog(
						"Loading News...", false);
			}
		}.start();
		mDataStorageManager = DataStorageManager.getInstance(this.mContext);
		this.baseLayout = (LinearLayout) findViewById(R.id.ll_messages_n_news_base);
		this.alertLayout = (LinearLayout) findViewById(R.id.ll_news_alert);
		alertMessage = (TextView) findViewById(R.id.tv_alert_message_news);

		this.btnPrevMsg = (Button) findViewById(R.id.btn_prev_msg);
		btnNextMsg = (Button) findViewById(R.id.btn_next_msg);

		imbClose = (ImageButton) findViewById(R.id.imb_cross);
		imbClearAllNews = (ImageButton) findViewById(R.id.ib_clearall_newsdb);

		imbRefreshNews = (ImageButton) findViewById(R.id.ib_refresh_news);

		imbClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});

		imbClearAllNews.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deleteAllMsgsConfirmation();
			}
		});

		imbClearAllNews.setVisibility(View.GONE);

		// Refresh uses the newest shown item as the base; with items whose first id is 57, the
		// store is read with base 57 and the server is also asked from 57.
		imbRefreshNews.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (news != null && news.size() > 0)
				{
					NewsBO newsBO = news.get(0);
					baseRecord = newsBO.getNewsID();
				}
				loadMessagesAndNewsFromServer(baseRecord);
			}
		});

		loadMessagesAndNewsFromServer(baseRecord);
	}

	/**
	 * The store read uses the baseRecord field, while recordID is used only if the read comes back
	 * empty and the server is queried.
	 */
	private void loadMessagesAndNewsFromServer(final int recordID)
	{
		showEmptyList(" Loading Messages ...");

		new Thread()
		{
			public void run()
			{
				// A local variable shadows the field so that the field is only replaced when the
				// read returned items.
				ArrayList<NewsBO> news = mDataStorageManager
						.retriveLatestNews(false, baseRecord);
				if (news != null && news.size() > 0)
				{
					ViewNewsnMessages.this.news = news;
					uiHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							loadNews(ViewNewsnMessages.this.news);
						}
					});
				}
				else
					getNewsFromServer(recordID);

				((StartCityLife) mContext).hideWaitDialog();
			};
		}.start();
	}

	/**
	 * Safe to call from any thread, since all view work is moved onto the UI thread; it hides the
	 * alert panel, empties the list container and inflates a fresh row for each item, so earlier
	 * rows and their listeners are dropped.
	 */
	private void loadNews(final ArrayList<NewsBO> newsnMessages)
	{
		((Activity) mContext).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (alertLayout != null)
				{
					alertLayout.setVisibility(View.GONE);
				}

				baseLayout.removeAllViews();
				baseLayout.refreshDrawableState();
				baseLayout.setVisibility(View.VISIBLE);

				if (newsnMessages != null && newsnMessages.size() > 0)
				{
					// The clear-all button is only ever made visible here and stays hidden while
					// the list is empty.
					imbClearAllNews.setVisibility(View.VISIBLE);
				}

				LayoutInflater vi = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				for (int index = 0; index < newsnMessages.size(); index++)
				{
					View v = vi.inflate(R.layout.messages_n_news_item, null);
					if (v != null)
					{
						// The loop index becomes the row's position, which the accept and reject
						// handlers later use to find the sender in the news list.
						v = setViewContents(v, newsnMessages.get(index), index);
						baseLayout.addView(v);
					}
				}
			};
		});
	}

	/**
	 * Runs the request off the UI thread; on result 1 the returned messages are stored and the
	 * list is re-read from the store, so what is shown always comes from the store rather than
	 * straight from the reply.
	 */
	private void getNewsFromServer(final int recordID)
	{
		try
		{
			showEmptyList(" Loading Messages ...");
		}
		catch (Exception ex)
		{
			Methods.CLDebugger.printException(ex);
		}

		new Thread()
		{
			public void run()
			{
				errorMessage = null;
				serverResponse = sendRequestToServerForNews(recordID);

				if (serverResponse != null)
				{
					if (serverResponse.getResult() == 1)
					{
						mDataStorageManager.insertNews(serverResponse.getData()
								.getMessageData().getMessages());

						news = mDataStorageManager.retriveLatestNews(false,
								baseRecord);
						if (news != null)
							loadNews(news);
						else
							uiHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									Toast.makeText(
											GameConfig.getBaseActivityContext(),
											"No new message available.",
											Toast.LENGTH_LONG).show();
								}
							});
					}
					else if ("".equals(serverResponse.getMessage()))
					{
						showEmptyList("Message List is not Available");
					}
					/**SHOW NO DATA AVAILABLE*/
					else if (serverResponse.getStatusCode().intValue() == 2010)
					{
						isNoDataAvailableOnServer = true;
						errorMessage = ViewNewsnMessages.this.mContext
								.getString(R.string.msg_no_data_available_leaderboard);
					}
					/**SHOW INTERNAL ERROR*/
					else if (serverResponse.getStatusCode().intValue() == 2011)
					{
						isNoDataAvailableOnServer = true;
						errorMessage = ViewNewsnMessages.this.mContext
								.getString(R.string.internal_error);
					}
					else if (serverResponse.getStatusCode().intValue() == 2)
					{
						isNoDataAvailableOnServer = true;
						errorMessage = ViewNewsnMessages.this.mContext
								.getString(R.string.msg_no_msg_avaiable);
					}
					else
					{
						isNoDataAvailableOnServer = true;
						errorMessage = serverResponse.getMessage();
					}

					// errorMessage is cleared for each request, so only this response's failure
					// is shown.
					if (errorMessage != null)
						displayErrorMessage(errorMessage);
				}
				else
				{
					// A null response, for example after a parse failure in
					// sendRequestToServerForNews, lands here.
					showEmptyList("Message List is not Available");
				}
			};
		}.start();

	}

	/**
	 * Fills one inflated row from the item; a null item leaves the row as inflated and without
	 * click handlers.
	 */
	private View setViewContents(View v, final NewsBO messageBO,
			final int counter)
	{

		if (messageBO != null)
		{
			TextView tvCounter = (TextView) v.findViewById(R.id.tv_counter);
			TextView tvMessageContent = (TextView) v
					.findViewById(R.id.tv_message_content);
			TextView tvDate = (TextView) v.findViewById(R.id.tv_date);
			TextView tvSender = (TextView) v.findViewById(R.id.tv_sender);

			Button btAccept = (Button) v.findViewById(R.id.bt_accept);
			Button btReject = (Button) v.findViewById(R.id.bt_reject);

			// The counter view shows the item's news id, not the row position passed in as
			// counter.
			tvCounter.setText(String.valueOf(messageBO.getNewsID()));

			tvMessageContent.setText(messageBO.getContents());
			tvDate.setText(messageBO.getDate());

			tvSender.setText(messageBO.getSenderName());
			btAccept.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					sendAcceptAndRejectRequestToServer(ACCEPT,
							messageBO.getNewsID(), counter);
				}
			});

			btReject.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					sendAcceptAndRejectRequestToServer(REJECT,
							messageBO.getNewsID(), counter);
				}
			});

		}

		return v;
	}

	/**
	 * Shows the loading panel, then sends the sender name of the row at index to the accept or
	 * reject page; result 1 removes that row from the list, any other result raises an alert with
	 * the server message.
	 */
	private void sendAcceptAndRejectRequestToServer(final int type,
			final int messageID, final int index)
	{
		showEmptyList(" Loading Messages ...");

		new Thread()
		{
			public void run()
			{
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("VerificationKey", "YOUR_VERIFICATION_KEY");
				params.put("imei_Number", CityLifeConfigParams.DEVICE_IDENTIFIER);
				params.put("userid", StatsManager.getInstance().getUserId());
				params.put("PageName", type == ACCEPT ? "cl_acceptInvitation.aspx"
						: "cl_rejectInvitation.aspx");
				params.put("name", news.get(index).getSenderName());
				try
				{
					serverResponse = XMLResponseParser
							.parseNeighborRequestResponse(ConnectionManager
									.sendRequest(params));
					// Removing by position shifts later items down; with three rows, accepting
					// position 1 leaves two, which the redraw numbers 0 and 1 so the new buttons
					// point at the right items.
					if (serverResponse.getResult() == 1)
						news.remove(index);
					else
						((StartCityLife) mContext)
								.showAlertDialogInNormalCase(serverResponse
										.getMessage());
				}
				catch (Exception e)
				{
					Methods.CLDebugger.printException(e);
				}
				// Runs after success, failure or exception alike, so the loading panel raised at
				// the start is always replaced by the list again.
				loadNews(news);
			};
		}.start();
	}

	private void displayErrorMessage(final String errMsg)
	{
		showEmptyList(errMsg);
	}

	/**
	 * Hides the list container and shows the alert panel with the given text; used for loading
	 * notices, empty results and errors.
	 */
	private void showEmptyList(final String message)
	{
		((Activity) mContext).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				baseLayout.setVisibility(View.GONE);
				if (alertLayout.getVisibility() == View.GONE)
					alertLayout.setVisibility(View.VISIBLE);

				alertMessage.setText(message);
			}
		});
	}

	/**
	 * Sends the user id, the last known news id and the page name, and returns the parsed reply.
	 */
	private ServerResponse sendRequestToServerForNews(final int recordID)
	{
		ServerResponse serverResponse = null;

		String serverResponseXML = "";
		try
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userid", StatsManager.getInstance().getUserId());
			params.put("lastNewsId", String.valueOf(recordID));
			if (isNewsTabSelect)
			{
			}
			params.put("pageName", PAGE_NAME);

			serverResponseXML = ConnectionManager.sendRequest(params);
		}
		catch (Exception e)
		{
			Methods.CLDebugger.printException(e);
		}

		// A null or empty reply is turned into a status-2010 response, which the caller maps to
		// its no-data text unless that response has result 1 or an empty message; a reply that
		// fails to parse returns null.
		if (serverResponseXML != null && !serverResponseXML.equals(""))
		{
			try
			{
				serverResponse = XMLResponseParser
						.parseMessagesAndNew(serverResponseXML);
			}
			catch (Exception e)
			{
				Methods.CLDebugger.printException(e);
			}
		}
		else
		{
			serverResponse = XMLResponseParser
					.getInternalErrorStatus(2010);
		}

		return serverResponse;
	}

	/**
	 * Clears the store table named "Message", so a later reload reads nothing locally and goes to
	 * the server.
	 */
	private void deleteAllMessages()
	{
		mDataStorageManager.deleteTableData("Message");
	}

	/**
	 * The confirm handler hides the clear-all button, clears the store and shows a cleared notice;
	 * the cancel handler only closes the dialog.
	 */
	private void deleteAllMsgsConfirmation()
	{
		confirmationDialog = new CLConfirmationDialog(
				GameConfig.getBaseActivityContext(), new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						confirmationDialog.dismiss();
						imbClearAllNews.setVisibility(View.GONE);
						deleteAllMessages();
						showEmptyList("All messages have been cleared.");
					}
				}, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						confirmationDialog.dismiss();
					}
				}, "Are you sure to clear all messages?");

		uiHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// The window animation is set before show so that it applies as the dialog opens.
				confirmationDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				confirmationDialog.show();
			}
		});
	}

	@Override
	protected void onStart()
	{
		// Only this flag is updated before the normal start handling.
		isFirstTime = false;
		super.onStart();
	}

}
