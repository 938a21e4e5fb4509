package com.inmobi.monetization;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for InMobi's interstitial (an ad service, not here). A load fills at once, unless a
 * test's own call set noFill; showing tells the listener that the ad was shown and then dismissed.
 */
public class IMInterstitial {
	public enum State {
		INIT, READY
	}

	public static boolean noFill = false;

	private final String _appId;
	private IMInterstitialListener _listener;
	private State _state = State.INIT;

	public IMInterstitial(Activity activity, String appId) {
		_appId = appId;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		_listener = listener;
	}

	public State getState() {
		return _state;
	}

	/**
	 * Calls back synchronously inside loadInterstitial in this stub; InMobi loads over the network
	 * and calls back later.
	 */
	public void loadInterstitial() {
		if (noFill) {
			_state = State.INIT;
			_listener.onInterstitialFailed(this, IMErrorCode.NO_FILL);
		} else {
			_state = State.READY;
			_listener.onInterstitialLoaded(this);
		}
	}

	public void show() {
		if (_state != State.READY) {
			return;
		}
		_state = State.INIT;
		Log.i("InMobi", "interstitial shown: " + _appId);
		_listener.onShowInterstitialScreen(this);
		_listener.onDismissInterstitialScreen(this);
	}
}
