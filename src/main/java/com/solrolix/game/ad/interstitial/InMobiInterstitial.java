/*
 * Wraps an InMobi interstitial behind the IInterstitial interface and registers itself as its
 * listener, so the SDK's load, failure and dismiss callbacks update this object. init must run
 * first: it initializes the SDK, creates the interstitial, attaches the listener and starts the
 * first load. Readiness needs both a flag set by the load callback and the interstitial's own
 * READY state. Each dismissal starts the next load, and loading and showing are always posted to
 * the activity's UI thread.
 */
package com.solrolix.game.ad.interstitial;

import android.app.Activity;
import android.util.Log;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

public class InMobiInterstitial implements IInterstitial, IMInterstitialListener {
	private IMInterstitial _interstitial;
	private Activity _activity;
	/**
	 * Set true only by onInterstitialLoaded and cleared by a failure or a dismissal.
	 */
	private boolean _isready = false;

	@Override
	public String name() {
		return "inmobi";
	}

	@Override
	public void init(Activity activity, String adId) {
		_activity = activity;
		InMobi.initialize(activity, adId);
		InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
		_interstitial = new IMInterstitial(activity, adId);
		_interstitial.setIMInterstitialListener(this);
		loadAd();
	}

	@Override
	public boolean isready() {
		Log.d("dh", "inmobi ad state=" + _interstitial.getState());
		// A caller that polls readiness also restarts loading while the interstitial is still in
		// INIT state, so a load that never began gets another request.
		if (_interstitial.getState() == IMInterstitial.State.INIT) {
			loadAd();
		}
		// Both checks must agree: a loaded flag left over from an earlier ad does not count unless
		// the SDK also reports READY.
		return _isready && _interstitial.getState() == IMInterstitial.State.READY;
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
		if (_interstitial != null) {
			_activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("dh", "InMobi, loadAd");
					_interstitial.loadInterstitial();
				}
			});
		}
	}

	@Override
	public void onDismissInterstitialScreen(IMInterstitial interstitial) {
		Log.d("dh", "InMobi, onDismissInterstitialScreen");
		// The flag is cleared before reloading, so isready stays false until the next load
		// callback arrives.
		_isready = false;
		loadAd();
	}

	@Override
	public void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode errorCode) {
		_isready = false;
		Log.d("dh", "InMobi, onInterstitialFailed");
	}

	@Override
	public void onInterstitialInteraction(IMInterstitial interstitial, Map<String, String> params) {
	}

	@Override
	public void onInterstitialLoaded(IMInterstitial interstitial) {
		Log.d("dh", "InMobi, onAdLoaded");
		_isready = true;
	}

	@Override
	public void onLeaveApplication(IMInterstitial interstitial) {
	}

	@Override
	public void onShowInterstitialScreen(IMInterstitial interstitial) {
	}
}
