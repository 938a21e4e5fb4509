/*
 * Shows a banner ad in a given layout and lets native code hide or place it. init builds the
 * banner, loads one request and sets inited; enable then changes the layout's visibility and
 * position on the UI thread. On API level 10 or lower init does nothing, so enable does nothing
 * either. Full-screen ads are passed to InterstitialAdManager.
 */
package com.solrolix.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.solrolix.game.ad.InterstitialAdManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMgr {
	private static Activity _activity;
	private static RelativeLayout _layout;
	private static Boolean inited = false;
	
	public static void init(Activity activity, RelativeLayout layout) {
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			_layout = layout;
			_activity = activity;

			AdView adView = new AdView(activity);
			// The ad unit id comes from the native gai().
			adView.setAdUnitId(gai());
			adView.setAdSize(AdSize.BANNER);
			layout.addView(adView);

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			inited = true;
		}
	}
	
	
	public static void showFullAd() {
		InterstitialAdManager.showInterstitial();
	}
	
	/**
	 * enable 0 hides the layout; any other value shows it, with pos 1 at bottom centre and any
	 * other pos at bottom left.
	 */
	public static void enable(final int enable, final int pos) {
		if (inited) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (enable == 0) {
						if (_layout != null) {
							_layout.setVisibility(View.GONE);
						}
					} else {
						if (_layout != null) {
							LayoutParams lm = new LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							switch (pos) {
							case 1:
								lm.addRule(RelativeLayout.CENTER_HORIZONTAL);
								lm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								break;
							default:
								lm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
								lm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								break;
							}
							_layout.setLayoutParams(lm);
							_layout.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
	}
	
	private static native String gai();
}
