/*
 * Shows a featured app in a full-screen translucent dialog and lets the user download or skip it.
 * The constructor inflates the layout and copies the app's name, cost and amount into three text
 * views. It keeps the redirect URL, registers this dialog as click listener on both buttons and
 * then loads the icon. getFeaturedIcon opens the icon URL on the constructing thread and posts the
 * bitmap decoding to the icon view. onClick dismisses the dialog on either button, and only the
 * download button also opens the stored URL with an ACTION_VIEW intent.
 */
package com.zenlenix.citylife.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.citylife.R;
import com.zenlenix.citylife.tapjoy.TapjoyFeaturedAppObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class TJFAppNotifierDisplay extends Dialog implements View.OnClickListener{
	
	private String featuredAppURL;
    private ImageView featuredAppIcon;
    private Context contxt;
	
	public TJFAppNotifierDisplay(Context context,
			TapjoyFeaturedAppObject fApp) {

		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		 // The no-title feature has to be requested before setContentView, because Android rejects
		 // window features once content has been added.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 this.setContentView(R.layout.tapjoy_featured_app);
		 contxt=context;
		 // Kept in a field because onClick needs it after the constructor has returned.
		 featuredAppURL = fApp.redirectURL;
		
		 TextView txtSetName = (TextView) findViewById(R.id.txtsetname);
		 txtSetName.setText(new StringBuilder().append(fApp.name).toString());
		
		 TextView txtSetPrice = (TextView) findViewById(R.id.txtsetprice);
		 txtSetPrice.setText(new StringBuilder().append(fApp.cost).toString());
		
		 TextView txtSetSeaCash = (TextView) findViewById(R.id.txtsetseacash);
		 txtSetSeaCash.setText(new StringBuilder().append(fApp.amount).toString());
    
		 featuredAppIcon = (ImageView) findViewById(R.id.imgfeaturedicon);
	     setClickListner();
	     getFeaturedIcon(fApp.iconURL);
	}

	/**
	 * The connection and input stream are opened synchronously on the caller's thread. Only
	 * decoding and setImageBitmap run later through post. Any failure is printed, and the icon
	 * view keeps whatever the layout gave it.
	 */
	private void getFeaturedIcon(String iconurl){
		try{
		URL url = new URL( iconurl );
        URLConnection con = url.openConnection();
        final InputStream inputStream = con.getInputStream();
        // post queues the Runnable for the view's UI thread, where the image must be set. The
        // stream is closed there after decoding.
        featuredAppIcon.post(new Runnable() {
            public void run() {
            	try {
                Bitmap mybit = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                featuredAppIcon.setImageBitmap(mybit);
                }
            	catch( Exception e) { e.printStackTrace(); }
            }
        });
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		
		if(v.getId() == R.id.btnDownloadApp){
			// The dialog is dismissed first, and then the view intent is started with the context
			// passed to the constructor.
			dismiss();
			Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(featuredAppURL));
			contxt.startActivity(browser);
		}
		else if(v.getId() == R.id.btnSkipApp){
			dismiss();
		}
	}
	
	private void setClickListner(){
		
		Button btnDwld;
		Button btnSkip;
		
		btnDwld = (Button)findViewById(R.id.btnDownloadApp);
		btnDwld.setOnClickListener(this);
		btnSkip = (Button)findViewById(R.id.btnSkipApp);
		btnSkip.setOnClickListener(this);
	}
}
