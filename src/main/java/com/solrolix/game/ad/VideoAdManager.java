/*
 * Creates two video ad objects and registers them by name, but play, readiness and lifecycle calls
 * go only to the one under "vungle". The video ratios are not read here.
 */
package com.solrolix.game.ad;

import android.app.Activity;

import com.solrolix.game.ad.video.AbstractVideoAd;
import com.solrolix.game.ad.video.InmobiManager;
import com.solrolix.game.ad.video.VideoAdCallback;
import com.solrolix.game.ad.video.VungleManager;

import java.util.HashMap;

public class VideoAdManager {
	private static HashMap<String, AbstractVideoAd> ADS = new HashMap<String, AbstractVideoAd>();
	public static void init(Activity activity, IAdId iAdId, VideoAdCallback videoAdCallback){
		AbstractVideoAd ad=new VungleManager();
		ad.onCreate(activity, iAdId.getVungleVideoAdId(), videoAdCallback);
		ADS.put(ad.name(), ad);
		
		ad=new InmobiManager();
		ad.onCreate(activity,iAdId.getInmobiVideoAdId(),videoAdCallback);
		ADS.put(ad.name(), ad);
	}
	public static void playAd(){
		// When that ad is not ready, nothing plays and the caller is not told, so isAdReady is the
		// way to check beforehand.
		if(ADS.get("vungle").isAdReady()){
			ADS.get("vungle").showVideoAd();
			return;
		}
	}
	public static boolean isAdReady(){
		return ADS.get("vungle").isAdReady();
	}
	/**
	 * Forwards resume and pause to the same "vungle" entry only, and the other registered ad gets
	 * no lifecycle calls.
	 */
	public static void onResume(){
		ADS.get("vungle").onResume();
	}
	public static void onPause(){
		ADS.get("vungle").onPause();
	}
}
