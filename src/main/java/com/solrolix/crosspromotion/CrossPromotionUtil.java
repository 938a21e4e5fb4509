/*
 * Fetches one cross-promotion offer and shows it as a tappable image on top of the game. init
 * posts the app's package name as JSON, reads image, md5 and link from the JSON answer, then
 * downloads the image into memory with its MD5 checked and decodes it. It then posts show to the
 * UI thread, which adds the image centred in featureLayout. Both the request and the download run
 * on their own one-shot background threads, so init returns at once and leaves no thread running.
 * Any failure along the chain ends it quietly and adds nothing to featureLayout.
 */
package com.solrolix.crosspromotion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrolix.crosspromotion.util.net.SimpleFileDownloadObserver;
import com.solrolix.crosspromotion.util.net.SimpleFileDownloadThread;
import com.solrolix.util.net.SimpleHttpObserver;
import com.solrolix.util.net.SimpleHttpThread;

import org.json.JSONObject;

/**
 * Shows the studio's promotion of another game above the game: its image, fetched from the
 * studio's server and checked against its MD5, opens the game's store page when tapped. On any
 * failure the feature layout stays empty.
 */
public class CrossPromotionUtil {
	private static final String TAG = "CrossPromotion";
	private final static String CROSSPROMOTION_URL = "http://games.studio.example/crosspromotion/index.php";

	/**
	 * Returns before any network work is done. One call adds at most one view to featureLayout,
	 * and only when every stage succeeds.
	 */
	public static void init(final Activity activity, final FrameLayout featureLayout) {
		String postData;
		try {
			// JSONObject.put declares a checked JSONException, so the body is built inside try; on
			// failure no request is sent at all.
			postData = new JSONObject().put("appid", activity.getPackageName()).toString();
		} catch (Exception e) {
			return;
		}
		SimpleHttpThread httpThread = new SimpleHttpThread();
		httpThread.init();
		// Passing true makes the HTTP thread end its loop after this single request.
		httpThread.postAsyncRequest(CROSSPROMOTION_URL, postData, new SimpleHttpObserver() {
			@Override
			public void onAsyncHttpComplete(boolean succeed, byte[] reponseData) {
				final String link;
				final String image;
				final String md5;
				try {
					// Only the body decides, not the succeed flag. A failed request hands over a
					// zero-length array, which does not parse, and a missing key makes getString
					// throw; both end in the warning and return.
					JSONObject promotion = new JSONObject(new String(reponseData, "UTF-8"));
					image = promotion.getString("image");
					md5 = promotion.getString("md5");
					link = promotion.getString("link");
				} catch (Exception e) {
					Log.w(TAG, "no promotion", e);
					return;
				}
				SimpleFileDownloadThread downloadThread = new SimpleFileDownloadThread();
				downloadThread.init();
				// The expected digest travels with the request, so a body that does not match it
				// arrives with succeed false and is never decoded.
				downloadThread.downloadFileToMemoryAsync(image, md5, new SimpleFileDownloadObserver() {
					@Override
					public void onAsyncFileDownloadComplete(boolean succeed, String url, byte[] data) {
						// decodeByteArray returns null for bytes it cannot read as an image, and a
						// null bitmap shows nothing.
						final Bitmap bitmap = succeed ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
						if (bitmap != null) {
							// Views may only be changed on the UI thread, and this callback
							// arrives on a background one.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									show(activity, featureLayout, bitmap, link);
								}
							});
						}
					}
				}, true);
			}
		}, true);
	}

	/**
	 * Must run on the UI thread. The image keeps its own size through WRAP_CONTENT and is centred
	 * by Gravity.CENTER.
	 */
	private static void show(final Activity activity, final FrameLayout featureLayout, Bitmap bitmap,
			final String link) {
		final ImageView imageView = new ImageView(activity);
		imageView.setImageBitmap(bitmap);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link opens as an ACTION_VIEW intent, so whichever app handles its scheme
				// takes it. The image is then removed, so one init offers it once.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				featureLayout.removeView(imageView);
			}
		});
		featureLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
