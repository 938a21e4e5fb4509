package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for AdMob's interstitial (the AdMob SDK is not here). A load fills at once, unless a
 * test's own call set noFill; showing tells the listener that the ad opened and then closed.
 */
public class InterstitialAd {
	public static boolean noFill = false;

	private String _adUnitId;
	private AdListener _listener;
	private boolean _loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		_adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		_listener = listener;
	}

	/**
	 * The listener is called synchronously inside loadAd in this stub; AdMob calls it later, after
	 * a network request.
	 */
	public void loadAd(AdRequest request) {
		_loaded = !noFill;
		if (_loaded) {
			_listener.onAdLoaded();
		} else {
			_listener.onAdFailedToLoad(3);
		}
	}

	public boolean isLoaded() {
		return _loaded;
	}

	public void show() {
		if (!_loaded) {
			return;
		}
		_loaded = false;
		Log.i("AdMob", "interstitial shown: " + _adUnitId);
		_listener.onAdOpened();
		_listener.onAdClosed();
	}
}
