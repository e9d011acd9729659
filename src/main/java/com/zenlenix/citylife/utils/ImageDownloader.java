package com.zenlenix.citylife.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.zenlenix.citylife.exception.CLException;
import com.zenlenix.citylife.managers.DBManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.anddev.andengine.util.Debug;

/**
 * The Class ImageDownloader represents for the networking job of Game. It is very generic, should not assume if the handler and the
 * imageView belongs to the UI thread.
 */
public class ImageDownloader {

	/**
	 * Creates a new Image Downloader object.
	 */
	public ImageDownloader() { }

	/**
	 * Load the values with the image from the URL and assigns to the ImageView.
	 * 
	 * @param imageUrl
	 *            - The image url supplied as argument.
	 * @param imgView
	 *            - The image view supplied as argument on which the image has to be assigned.
	 * @param uiHandler
	 *            - The ui thread's handler to run the second part of the job (assigning the image to ImageView) on UI thread.
	 */
	public static void load(final String imageUrl, final ImageView imgView, final Handler uiHandler) {
		// The download runs on its own thread so the caller is never blocked; only the final
		// assignment is posted to uiHandler.
		final Thread thread = new Thread() {
			public void run() {
				Drawable userImage = null;
				// One attempt: a fetch that fails or yields no drawable ends the loop as a decoded
				// one does, and the image view keeps what it shows.
				do {
					HttpURLConnection cnn = null;
					BufferedInputStream inputStream = null;
					try {
						URL url = new URL(imageUrl);
						cnn = (HttpURLConnection) url.openConnection();
						cnn.setDoInput(true);
						// Only the connect step is bounded to 3000 ms; no read timeout is set, so
						// a stalled stream can hold this thread indefinitely.
						cnn.setConnectTimeout(3000);
						cnn.connect();
						inputStream = new BufferedInputStream(cnn.getInputStream());

						// createFromStream returns null when the bytes cannot be decoded.
						userImage = Drawable.createFromStream(inputStream, imageUrl);
					} catch (Exception ex) {
					} finally {
						try {
							if (inputStream != null) {
								inputStream.close();
							}
						} catch (Exception ex) {
						}
						if (cnn != null) {
							cnn.disconnect();
						}
					}
				} while (false);
				if (userImage == null) {
					return;
				}

				final Drawable d = userImage;

				// ImageView must be touched on the thread that owns it, so the drawable is handed
				// over through the handler rather than set here.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						imgView.setImageDrawable(d);
					}
				});
			}
		};

		thread.start();
	}

	/**
	 * Assigns the bitmap to the ImageView.
	 * 
	 * @param bitmap
	 *            - The bitmap image supplied as argument on which the bitmap has to be assigned.
	 * @param imgView
	 *            - The image view supplied as argument on which the image has to be assigned.
	 */
	public static void assignBitmap(Bitmap bitmap, ImageView imgView) {
		imgView.setImageBitmap(bitmap);
	}

	/**
	 * Store the image bytes into DB (SQLite).
	 * 
	 * @param imageUrl
	 *            - The image url supplied as argument.
	 * @param id
	 *            - The id supplied as argument.
	 * @param context
	 *            - The context.
	 */
	public static void store(String imageUrl, String id, Context context) {
		// DOWNLOAD(BYTES) Phase
		byte[] image = null;
		int len;
		// Set once any chunk arrives.
		boolean isDataRead = false;

		Debug.d("Downloading ->" + imageUrl + " Please wait...");
		do {
			HttpURLConnection cnn = null;
			ByteArrayOutputStream baos = null;
			InputStream is = null;
			try {
				URL url = new URL(imageUrl);
				cnn = (HttpURLConnection) url.openConnection();
				cnn.setDoInput(true);
				cnn.setConnectTimeout(3000);
				cnn.connect();

				// READ Phase
				is = cnn.getInputStream();
				baos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];

				// A read of 0 or -1 ends the copy; -1 marks end of stream.
				while ((len = is.read(buf)) > 0) {
					baos.write(buf, 0, len);
					isDataRead = true;
				}

				// An empty response, or a read that throws, leaves image null, so nothing is stored.
				if (isDataRead) {
					image = baos.toByteArray();
				}

				Debug.d("Image -> " + imageUrl + "Download Complete!");

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try {
					if (baos != null) {
						baos.flush();
						baos.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				try {
					if (is != null) {
						is.close();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				try {
					if (cnn != null) {
						cnn.disconnect();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} while (false);
		if (image == null) {
			return;
		}

		// STORE Phase
		DBManager dbAdapter = null;
		boolean isResultTrue = false;
		try {
			dbAdapter = new DBManager(context);
		} catch (CLException e1) {
			e1.printStackTrace();
		}

		// One round: a failed store ends the loop as a successful one does.
		do {
			try {
				dbAdapter.openOrCreateDB();
				isResultTrue = BuildingDAO.storeImage(id, image, dbAdapter);
				// Cleared after the call returns.
				image = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (dbAdapter != null) {
					dbAdapter.close();
					// Dropped to null; a manager built below after a failed store goes unused, as
					// the loop has ended.
					dbAdapter = null;
					if (!isResultTrue) {
						try {
							dbAdapter = new DBManager(context);
						} catch (CLException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} while (false);
	}
}
