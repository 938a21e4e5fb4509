/*
 * Static entry point that sets up the ad managers against one Activity and then fetches remote
 * settings. init stores the activity and package name, initialises the ratio, interstitial and
 * video managers, and posts a JSON body on a new HTTP worker thread. The observer then parses the
 * response to update the server time and the ad ratios, which AdRatioManager also saves.
 */
package com.solrolix.game;

import android.app.Activity;
import android.util.Log;

import com.solrolix.game.ad.AdRatioManager;
import com.solrolix.game.ad.IAdId;
import com.solrolix.game.ad.InterstitialAdManager;
import com.solrolix.game.ad.VideoAdManager;
import com.solrolix.game.ad.video.VideoAdCallback;
import com.solrolix.util.net.SimpleHttpObserver;
import com.solrolix.util.net.SimpleHttpThread;
import com.wwcd.util.AndroidUtil;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DHGames {
	private static Activity _activity;
	private static String _appid;
	private static SimpleHttpThread _httpThread;
	/**
	 * Stays 0 until a response containing "ct" has been parsed.
	 */
	private static int _serverTime = 0;
	private final static String GAMEUTILS_URL="http://games.studio.example/gameutils/index.php";
	public static int getServerTime(){
		return _serverTime;
	}
	public static void init(Activity activity, IAdId iAdId, VideoAdCallback videoAdCallback){
		_activity = activity;
		_appid = _activity.getPackageName();
		AdRatioManager.init(activity);
		InterstitialAdManager.init(activity,iAdId);
		VideoAdManager.init(activity, iAdId, videoAdCallback);
		_httpThread = new SimpleHttpThread();
		_httpThread.init();
		// genPostJsonString reads _activity and _appid, so this call must come after they are set
		// above.
		_httpThread.postAsyncRequest(GAMEUTILS_URL, genPostJsonString(), _observer,false);
	}
	private static SimpleHttpObserver _observer = new SimpleHttpObserver(){
		@Override
		public void onAsyncHttpComplete(boolean succeed, byte[] reponseData) {
			Log.i("dh","s="+succeed);
			String jsonString;
			try {
				jsonString = new String(reponseData,"UTF-8");
				Log.i("dh","jsonString="+jsonString);
			} catch (UnsupportedEncodingException e1) {
				return;
			}
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
			} catch (JSONException e) {
				return;
			}
			// Only "ct", "adRatio" and "videoRatio" are used, and other keys are ignored. A
			// JSONException on any key stops processing of the keys after it.
			Iterator<String> iter = jsonObject.keys();
			while(iter.hasNext()){
				String key = iter.next();
				try {
					if("ct".equals(key)){
						_serverTime = (int)jsonObject.get(key);
					}else if("adRatio".equals(key)){
						// Passing true stores the string in preferences, so AdRatioManager.init
						// restores it on the next launch.
						AdRatioManager.initInterstitialMap((String)jsonObject.get(key),true);
					}else if("videoRatio".equals(key)){
						AdRatioManager.initVideoMap((String)jsonObject.get(key), true);
					}
				} catch (JSONException e) {
					break;
				}
			}
		}
	};

	private static String genPostJsonString(){
		JSONObject postjsonObject = new JSONObject();
		// The object is serialised before the puts, so if either put fails, "{}" is sent instead.
		String postdata = postjsonObject.toString();
		try{
			postjsonObject.put("did", AndroidUtil.getIMEI(_activity));
			postjsonObject.put("appid", _appid);
			postdata = postjsonObject.toString();
		} catch (JSONException e) {
			return postdata;
		}
		return postdata;
	}

	public void onAsyncHttpComplete(boolean succeed, byte[] bytes) {
	}

}
