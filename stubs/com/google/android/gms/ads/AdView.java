package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for AdMob's banner (the AdMob SDK is not here): once loaded it shows as a plain
 * banner-sized placeholder.
 */
public class AdView extends View {
	private String _adUnitId;
	private AdSize _adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		_adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return _adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		_adSize = adSize;
	}

	/**
	 * Fetches nothing and calls no listener in this stub, whereas AdMob's loadAd requests an ad
	 * over the network.
	 */
	public void loadAd(AdRequest request) {
		Log.i("AdMob", "banner loaded for " + _adUnitId);
		setBackgroundColor(Color.rgb(255, 200, 0));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (_adSize.width * density), (int) (_adSize.height * density));
	}
}
