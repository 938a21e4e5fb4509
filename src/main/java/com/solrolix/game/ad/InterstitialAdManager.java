/*
 * Registers two interstitial ads by name and shows at most one. A ratio from AdRatioManager
 * decides which to try first, with a fallback to the other if the first is not ready.
 */
package com.solrolix.game.ad;

import android.app.Activity;
import android.util.Log;

import com.solrolix.game.ad.interstitial.AdmobInterstitial;
import com.solrolix.game.ad.interstitial.IInterstitial;
import com.solrolix.game.ad.interstitial.InMobiInterstitial;

import java.util.HashMap;
import java.util.Random;

public class InterstitialAdManager {
	/**
	 * Keyed by each ad's name(). showInterstitial looks up "inmobi" and "admob", and any name()
	 * that differs would make the lookup return null.
	 */
	private static HashMap<String, IInterstitial> ADS = new HashMap<String, IInterstitial>();
	private static Activity _activity;
	public static void init(Activity activity, IAdId iAdId){
		_activity = activity;
		IInterstitial ad = new AdmobInterstitial();
        ad.init(_activity, iAdId.getAdmobInterstitialAdId());
		ADS.put(ad.name(), ad);
		
		ad =new InMobiInterstitial();
        ad.init(_activity, iAdId.getInMobiInterstitialAdId());
		ADS.put(ad.name(), ad);
	}
	public static void showInterstitial(){
		// inmobi is tried first with a chance of inmobiRatio percent
		int inmobiRatio = AdRatioManager.getInterstitialRatio("inmobi");
		// nextInt(100) yields 0 to 99, so a ratio of 30 puts "inmobi" first for 30 of the 100
		// values. A ratio of 0 never does, and 100 or more always does.
		boolean showInmobiFirst = new Random().nextInt(100)<inmobiRatio;
		Log.e("dh","inMobiRatio="+inmobiRatio+",showInmobiFirst="+showInmobiFirst);
		IInterstitial inmobiInterstitial = ADS.get("inmobi");
		IInterstitial admobInterstitial = ADS.get("admob");
		if(showInmobiFirst){
			if(!show(inmobiInterstitial))
				show(admobInterstitial);
		}else{
			if(!show(admobInterstitial))
				show(inmobiInterstitial);
		}
	}
	/**
	 * Returns true only when the ad reported ready and show was called. If neither ad is ready,
	 * nothing is shown.
	 */
	private static boolean show(IInterstitial ad){
		Log.e("dh","show ad, name="+ad.name());
		if(ad.isready()){
			ad.show();
			return true;
		}
		return false;
	}
}
