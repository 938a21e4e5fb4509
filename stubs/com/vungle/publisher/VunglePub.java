package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Vungle SDK (an ad service, not here). An ad is playable at once, unless a
 * test's own call set noFill; playing it runs start, a view (full, unless a test's own call set
 * skip) and end through the listeners.
 */
public class VunglePub {
	private static final String TAG = "VunglePub";
	private static final int VIDEO_MILLIS = 15000;
	private static final VunglePub _instance = new VunglePub();

	public static boolean noFill = false;
	public static boolean skip = false;

	private EventListener[] _listeners = new EventListener[0];

	public static VunglePub getInstance() {
		return _instance;
	}

	public void init(Context context, String appId) {
		Log.i(TAG, "init " + appId);
	}

	public void setEventListeners(EventListener... listeners) {
		_listeners = listeners;
		for (EventListener listener : listeners) {
			listener.onAdPlayableChanged(isAdPlayable());
		}
	}

	public boolean isAdPlayable() {
		return !noFill;
	}

	/**
	 * Every callback runs synchronously inside playAd in this stub, and skip reports 5000 of 15000
	 * ms watched; Vungle plays the video in its own screen and reports later.
	 */
	public void playAd() {
		for (EventListener listener : _listeners) {
			if (!isAdPlayable()) {
				listener.onAdUnavailable("no ad");
				continue;
			}
			listener.onAdStart();
			listener.onVideoView(!skip, skip ? VIDEO_MILLIS / 3 : VIDEO_MILLIS, VIDEO_MILLIS);
			listener.onAdEnd(false);
		}
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}
}
