/*
 * Builds a toast whose custom view summarizes one collection: its name in bold, then a title, a
 * count and an asset image for each item. An item's image is dimmed when its count is zero or
 * less. The constructor does all the work and ends with setView. The slot at pCollectionIndex gets
 * a one-second zoom animation on its counter and its image.
 */
package com.zenlenix.citylife.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlenix.citylife.R;
import com.zenlenix.citylife.StartCityLife;
import com.zenlenix.citylife.objects.CollectionInfo;

import java.io.IOException;
import java.io.InputStream;

public class CollectionView extends Toast {

	/**
	 * Parallel slot tables: index i in titleRef, imageRef and counterRef names the views for item
	 * i, so the three must keep the same order and length. With five slots, a collection may hold
	 * at most five items.
	 */
	private int[] titleRef = { R.id.textView1, R.id.textView2, R.id.textView3,
			R.id.textView4, R.id.textView5 };

	private int[] imageRef = { R.id.imageView1, R.id.imageView2,
			R.id.imageView3, R.id.imageView4, R.id.imageView5 };

	private int[] counterRef = { R.id.textView6, R.id.textView7,
			R.id.textView8, R.id.textView9, R.id.textView10 };

	public CollectionView(Context context, CollectionInfo pCollectionInfo,
			int pCollectionIndex) {
		super(context);

		// The context must be a StartCityLife or this cast fails. The layout is inflated with no
		// parent because the toast hosts the view itself.
		LayoutInflater inflater = (LayoutInflater) ((StartCityLife) context)
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.collection_view, null);

		((TextView) view.findViewById(R.id.textView11)).setText(new StringBuilder(String.valueOf(pCollectionInfo.getName())).toString());

		((TextView) view.findViewById(R.id.textView11)).setTypeface(CityLifeConfigParams.TypeFaces.BOLD);

		for (int index = 0; index < pCollectionInfo.getItems().size(); index++) {

			((TextView) view.findViewById(titleRef[index])).setText(pCollectionInfo
					.getItems().get(index).getItemName());

			((TextView) view.findViewById(counterRef[index])).setText(new StringBuilder(String.valueOf(pCollectionInfo.getItems().get(index).getItemCount())).toString());

			// The asset path comes from the item, and the stream is closed after decoding. The
			// dimming below runs only when the image opened without an IOException.
			try {
				InputStream imageStream = GameConfig.getInstance()
										.getBaseActivityContext().getResources().getAssets().open(pCollectionInfo.getItems().get(index).getImageURL());
				((ImageView) view.findViewById(imageRef[index]))
						.setImageBitmap(BitmapFactory.decodeStream(imageStream));
				imageStream.close();
				
				// An alpha of 100 out of 255 dims items whose count is zero or less.
				if (pCollectionInfo.getItems().get(index).getItemCount() <= 0) {
					((ImageView) view.findViewById(imageRef[index])).setAlpha(100);
				}

			} catch (IOException e) {
			}

		}

		// One Animation instance drives both views, so the counter and the image zoom together.
		// pCollectionIndex must fall within 0..4 to pick a slot.
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.zoom_enter);
		anim.setDuration(1000);

		((TextView) view.findViewById(counterRef[pCollectionIndex]))
				.startAnimation(anim);
		((ImageView) view.findViewById(imageRef[pCollectionIndex]))
				.startAnimation(anim);

		setView(view);
	}
}
