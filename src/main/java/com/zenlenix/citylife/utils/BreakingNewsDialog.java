package com.zenlenix.citylife.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.citylife.R;
import com.zenlenix.citylife.objects.BreakingNews;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Full-screen translucent dialog that shows one breaking news item, with an image that may arrive
 * later.
 */
public class BreakingNewsDialog extends Dialog implements View.OnClickListener {
	private Context contxt;
	private ImageView imageView;
	/**
	 * The handler is created on the thread that builds the dialog, so posts from the loader thread
	 * run there and may touch views.
	 */
	private final Handler uiHandler = new Handler();//This handler created for loading image dynamically

	public BreakingNewsDialog(Context context,BreakingNews pBreakingNews) {
		super(context,
				 android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.breaking_news_dialog);
		contxt = context;
		setBasicContents(pBreakingNews);
	}

	/**
	 * this method set all contents in dialog
	 * @param breakingNews
	 */
	private void setBasicContents(BreakingNews breakingNews) {
		((ImageButton) findViewById(R.id.imb_cross)).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.tv_news_description);
		// Concatenating with an empty string turns a null message into the text "null" rather than
		// throwing.
		tv.setText(""+breakingNews.getMessage());
		tv.setTypeface(CityLifeConfigParams.TypeFaces.BOLD);

		//get the news Title and show it 
		TextView newsTitle = (TextView) findViewById(R.id.tv_title);
		newsTitle.setText(""+breakingNews.getTitle());
		newsTitle.setTypeface(CityLifeConfigParams.TypeFaces.BOLD);
		
		imageView = (ImageView) findViewById(R.id.imv_breaking_news);
		// The image is fetched only for a non-null, non-empty URL; otherwise the image view is
		// left as the layout defines it.
		if(breakingNews.getImageURL() !=null && !breakingNews.getImageURL().equals("")){
			loadBreakingNewImage(breakingNews.getImageURL());
		}

	}

	/**
	 * this method is used for load picture of breaking news dynamically
	 * @param imageUrl
	 */
	private void loadBreakingNewImage(final String imageUrl){
		// The download runs on its own thread because network access on the UI thread would block
		// it.
		new Thread(){
			public void run(){
				Drawable d = null;
				// One attempt: a fetch that fails or yields no image ends the loop as a loaded
				// image does, and the image view stays hidden.
				do
				{
					HttpURLConnection conn = null;
					BufferedInputStream is = null;
					try { 
						URL aURL = new URL(imageUrl);
						conn = (HttpURLConnection)aURL.openConnection();
						 conn.setDoInput(true);
						// Only the connect step is bounded to 3000 ms; reading the stream has no
						// timeout set here.
						conn.setConnectTimeout(3000);
						 conn.connect();
						is = new BufferedInputStream(conn.getInputStream());

						d = Drawable.createFromStream(is, imageUrl);	
					} catch (Exception e) {
					} finally {
						try {
							if (is != null) is.close();
						} catch (Exception e) {
						}
						if (conn != null) conn.disconnect();
					}

				}while(false);
				if(d==null) return;

				// A final copy is needed so the anonymous Runnable can capture the result.
				final Drawable d2 = d;
				// View changes are handed to the UI thread through the handler.
				uiHandler.post(new Runnable(){
					public void run() {
						imageView.setBackgroundDrawable(d2);
						imageView.setVisibility(View.VISIBLE);
					}
				});
			}
		}.start();		
	}
	@Override
	public void onClick(View v) {
		this.dismiss();
		System.gc();
		
	}
}
