/*
 * Supplies the four ad unit ids that the interstitial and video managers pass to their ad objects
 * in init.
 */
package com.solrolix.game.ad;

public interface IAdId {
	String getAdmobInterstitialAdId();
	String getInMobiInterstitialAdId();
	String getVungleVideoAdId();
	String getInmobiVideoAdId();
}
