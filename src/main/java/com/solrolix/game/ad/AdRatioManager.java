/*
 * Keeps percentage weights for two interstitial and two video ad sources, parsed from strings such
 * as "30_70". The strings are cached in default preferences: init loads the last saved values
 * (falling back to 50/50), and DHGames later replaces them with server values.
 */
package com.solrolix.game.ad;

import android.app.Activity;

import com.wwcd.util.StringUtil;
import com.wwcd.util.preference.DefaultPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class AdRatioManager {
	
	private static final String AD_RATIO_KEY="INTERSTITIAL_AD_RATIO_KEY";
	private static final String VIDEO_RATIO_KEY="VIDEO_RATIO_KEY";
	private static Activity _activity;
	private static final String[] InterstitialNames={"inmobi","admob"};
	private static final String[] VideoNames={"inmobi","vungle"};
	private static Map<String,Integer> _interstitialRatioMap = new HashMap<String,Integer>();
	private static Map<String,Integer> _videoRatioMap = new HashMap<String,Integer>();
	public static void init(Activity activity){
		_activity = activity;
		// The empty default means the first launch gives 50 to each name.
		initInterstitialMap(DefaultPreferenceUtil.getString(_activity, AD_RATIO_KEY, ""),false);
		initVideoMap(DefaultPreferenceUtil.getString(_activity, VIDEO_RATIO_KEY, ""),false);
	}
	public static void initInterstitialMap(String value,boolean saveToPref){
		initMap(_interstitialRatioMap,InterstitialNames,value);
		if(saveToPref)
			DefaultPreferenceUtil.setString(_activity, AD_RATIO_KEY, value);
	}
	public static void initVideoMap(String value,boolean saveToPref){
		initMap(_videoRatioMap,VideoNames,value);
		if(saveToPref)
			DefaultPreferenceUtil.setString(_activity, VIDEO_RATIO_KEY, value);
	}
	/**
	 * Any name not in the map gets 0.
	 */
	public static int getInterstitialRatio(String name){
		Integer i = _interstitialRatioMap.get(name);
		if(i==null) return 0;
		return i;
	}
	
	/**
	 * Splits value on "_" and maps the first part to names[0] and the second to names[1]. For
	 * example, "30_70" gives 30 and 70. An empty string or any count of parts other than two sets
	 * both to 50. The two numbers are not checked to sum to 100.
	 */
	private static void initMap(Map<String,Integer> map,String[] names,String value){
		if(StringUtil.isEmpty(value)){
			map.put(names[0], 50);
			map.put(names[1], 50);
		}else{
			String[] values = value.split("_");
			if(values.length!=2){
				map.put(names[0], 50);
				map.put(names[1], 50);
			}else{
				map.put(names[0], Integer.valueOf(values[0]));
				map.put(names[1], Integer.valueOf(values[1]));
			}
		}
	}

}
