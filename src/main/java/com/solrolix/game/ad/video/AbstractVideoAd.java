/*
 * Base for video ad providers. onCreate stores the activity, app id and callback that subclasses
 * use, and the protected helpers turn load and watch outcomes into calls on that callback. onPause
 * and onResume do nothing unless a subclass overrides them.
 */
package com.solrolix.game.ad.video;

import android.app.Activity;

public abstract class AbstractVideoAd {
	public abstract void showVideoAd();
	public abstract void preload();
	public abstract boolean isAdReady();
	public abstract String name();

	protected Activity _activity;
	protected String _appID;
	protected VideoAdCallback _callBack;

	public void onCreate(Activity activity, String appID,
			VideoAdCallback callback) {
		this._activity = activity;
		this._callBack = callback;
		this._appID = appID;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	/**
	 * The helpers use _callBack, which is null until onCreate has stored it.
	 */
	protected void adLoaded() {
		_callBack.adLoaded();
	}

	// status codes: 0 finished, 1 cancelled, 2 error
	protected void watchComplete() {
		_callBack.watchComplete(0);
	}

	protected void watchError() {
		_callBack.watchComplete(2);
	}

	protected void watchCancelled() {
		_callBack.watchComplete(1);
	}
}
