package com.solrolix.game.ad.video;

import android.app.Activity;
import android.util.Log;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleManager extends AbstractVideoAd {

	/**
	 * Shared SDK singleton: every VungleManager drives the same instance.
	 */
	final VunglePub vunglePub = VunglePub.getInstance();

	@Override
	public void onCreate(Activity activity, String appID,
			VideoAdCallback callback) {
		super.onCreate(activity, appID, callback);
		vunglePub.init(activity, appID);
		// The listener reports through _callBack, so super.onCreate above must run first.
		vunglePub.setEventListeners(vungleListener);
	}

	@Override
	public void showVideoAd() {
		// Posted to the UI thread, so playback starts after this returns.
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
		@Override
		public void onVideoView(boolean isCompletedView,
				int watchedMillis, int videoDurationMillis) {
			Log.e("dh", "onVideoView,isCompletedView=" + isCompletedView);
		}

		@Override
		public void onAdStart() {
			Log.e("dh", "onAdStart");
		}

		@Override
		public void onAdUnavailable(String reason) {
			Log.e("dh", "onAdUnavailable");
			watchError();
		}

		@Override
		public void onAdEnd(boolean wasCallToActionClicked) {
			Log.e("dh", "onAdEnd");
			// Every ad end reports status 0, whether or not the video was fully viewed.
			watchComplete();
		}

		@Override
		public void onAdPlayableChanged(boolean isAdPlayable) {
			// Only becoming playable is reported; losing playability sends nothing.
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
