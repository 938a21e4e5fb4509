/*
 * Puts one AdMob InterstitialAd behind IInterstitial and serves as its own AdListener, so the
 * SDK's load, failure and close events set the _isready flag. init must come first. show and
 * loadAd do nothing while _interstitial is null, and both post their SDK call to the UI thread, so
 * any thread may call them. Closing a shown ad starts the next load at once.
 */
package com.solrolix.game.ad.interstitial;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob interstitial that listens to its own events. Readiness combines the _isready flag, set by
 * those events, with the SDK's loaded state.
 */
public class AdmobInterstitial extends AdListener implements IInterstitial {
	private InterstitialAd _interstitial;
	private Activity _activity;
	private boolean _isready = false;

	@Override
	public String name() {
		return "admob";
	}

	@Override
	public void init(Activity activity, String adId) {
		_activity = activity;
		_interstitial = new InterstitialAd(activity);
		_interstitial.setAdUnitId(adId);
		_interstitial.setAdListener(this);
		loadAd();
	}

	@Override
	public boolean isready() {
		// Both must hold. This method reads _interstitial without a null check, so calling it
		// before init throws NullPointerException.
		return _isready && _interstitial.isLoaded();
	}

	@Override
	public void show() {
		if (_interstitial != null) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					_interstitial.show();
				}
			});
		}
	}

	@Override
	public void loadAd() {
		// A call made before init is dropped, not saved for later.
		if (_interstitial != null) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("dh", "Admob, loadAd");
					_interstitial.loadAd(new AdRequest.Builder().build());
				}
			});
		}
	}

	@Override
	public void onAdLoaded() {
		Log.d("dh", "Admob, onAdLoaded");
		_isready = true;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		Log.d("dh", "Admob, onAdFailedToLoad " + errorCode);
		// No retry happens here; the next load comes only from an explicit loadAd or from
		// onAdClosed.
		_isready = false;
	}

	@Override
	public void onAdClosed() {
		// A shown ad is used up; clear readiness and request the next one at once.
		_isready = false;
		loadAd();
	}
}
