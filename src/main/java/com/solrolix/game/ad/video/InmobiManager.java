/*
 * Serves video ads through an InMobi IMInterstitial created with the given id, and passes its
 * listener events on to AbstractVideoAd's adLoaded, watchComplete and watchError. onCreate must
 * run before any other method, because each one reads _interstitial; onCreate also starts the
 * first load. showVideoAd posts to the UI thread, while preload calls the SDK on the caller's
 * thread. Readiness comes straight from the SDK's state rather than from a local flag.
 */
package com.solrolix.game.ad.video;

import android.app.Activity;
import android.util.Log;

import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

/**
 * InMobi video, shown as an InMobi interstitial under the video ad id.
 */
public class InmobiManager extends AbstractVideoAd implements IMInterstitialListener {
	private IMInterstitial _interstitial;

	@Override
	public void onCreate(Activity activity, String appID,
			VideoAdCallback callback) {
		super.onCreate(activity, appID, callback);
		_interstitial = new IMInterstitial(activity, appID);
		_interstitial.setIMInterstitialListener(this);
		preload();
	}

	@Override
	public void showVideoAd() {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_interstitial.show();
			}
		});
	}

	@Override
	public void preload() {
		_interstitial.loadInterstitial();
	}

	@Override
	public boolean isAdReady() {
		// Only State.READY counts; loading, failed or already shown states all read as not ready.
		return _interstitial.getState() == IMInterstitial.State.READY;
	}

	@Override
	public String name() {
		return "inmobi";
	}

	@Override
	public void onInterstitialLoaded(IMInterstitial interstitial) {
		adLoaded();
	}

	@Override
	public void onDismissInterstitialScreen(IMInterstitial interstitial) {
		// Every dismissal is reported through watchComplete(); no other event here tells a full
		// watch from an early close.
		watchComplete();
	}

	@Override
	public void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode errorCode) {
		Log.d("dh", "InMobi video, onInterstitialFailed " + errorCode);
		// A failed load is reported as a watch error; no new load is started here.
		watchError();
	}

	@Override
	public void onInterstitialInteraction(IMInterstitial interstitial, Map<String, String> params) {
	}

	@Override
	public void onLeaveApplication(IMInterstitial interstitial) {
	}

	@Override
	public void onShowInterstitialScreen(IMInterstitial interstitial) {
	}
}
