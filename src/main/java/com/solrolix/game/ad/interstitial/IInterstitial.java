/*
 * The contract each interstitial network meets: init with an activity and an ad id, then loadAd,
 * isready and show.
 */
package com.solrolix.game.ad.interstitial;

import android.app.Activity;

public interface IInterstitial {
	String name();

	void init(Activity activity, String adId);

	boolean isready();

	void show();

	void loadAd();
}
