/*
 * Adapts the Vungle publisher SDK singleton to AbstractVideoAd. onCreate initializes the SDK with
 * the app id and registers a listener that turns SDK events into the base class's load and watch
 * callbacks. The listener remembers whether the current view was completed, resetting this at ad
 * start, and onAdEnd reports completion or cancellation from it. Playback is posted to the UI
 * thread, and pause and resume are passed on to the SDK.
 */
package com.solrolix.game.ad.video;

import android.app.Activity;
import android.util.Log;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleManager extends AbstractVideoAd {

	final VunglePub vunglePub = VunglePub.getInstance();

	@Override
	public void onCreate(Activity activity, String appID,
			VideoAdCallback callback) {
		// The base onCreate runs first so that _callBack is set before the listener is registered
		// and can fire.
		super.onCreate(activity, appID, callback);
		vunglePub.init(activity, appID);
		vunglePub.setEventListeners(vungleListener);
	}

	@Override
	public void showVideoAd() {
		_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				vunglePub.playAd();
			}
		});
	}

	@Override
	public void preload() {
		// not supported
	}

	@Override
	public boolean isAdReady() {
		return vunglePub.isAdPlayable();
	}

	@Override
	public void onPause() {
		vunglePub.onPause();
	}

	@Override
	public void onResume() {
		vunglePub.onResume();
	}

	private final EventListener vungleListener = new EventListener() {
		// Shared by onVideoView and onAdEnd: if no onVideoView arrives between onAdStart and
		// onAdEnd, it stays false and the end is reported as cancelled.
		private boolean completedView;

		@Override
		public void onVideoView(boolean isCompletedView,
				int watchedMillis, int videoDurationMillis) {
			Log.e("dh", "onVideoView,isCompletedView=" + isCompletedView);
			completedView = isCompletedView;
		}

		@Override
		public void onAdStart() {
			Log.e("dh", "onAdStart");
			completedView = false;
		}

		@Override
		public void onAdUnavailable(String reason) {
			Log.e("dh", "onAdUnavailable");
			// An unavailable ad is reported as status 2, error.
			watchError();
		}

		@Override
		public void onAdEnd(boolean wasCallToActionClicked) {
			Log.e("dh", "onAdEnd");
			// Status 0 only when the video was fully viewed; a skipped or closed one is cancelled.
			if (completedView) {
				watchComplete();
			} else {
				watchCancelled();
			}
		}

		@Override
		public void onAdPlayableChanged(boolean isAdPlayable) {
			// Only a change to playable is reported; losing playability sends no callback.
			if (isAdPlayable) {
				adLoaded();
			}
		}
	};

	@Override
	public String name() {
		return "vungle";
	}
}
