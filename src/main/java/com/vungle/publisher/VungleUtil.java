/*
 * Static bridge between native game code and the video ad manager: it reports ad readiness as 1 or
 * 0, starts playback, and queues the completion callback onto the GL thread stored by init.
 */
package com.vungle.publisher;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.solrolix.game.ad.VideoAdManager;

public class VungleUtil {
	private static final String TAG = "Vungle";
	
    private static GLSurfaceView _glSurfaceView = null;
    
    public static int isVideoAdAvailable() {
	    return VideoAdManager.isAdReady() ? 1 : 0;
	}    
    
	public static void playVideoAd() {
		Log.d(TAG, "playVideoAd:: isCachedAdAvailable=" + isVideoAdAvailable());
		VideoAdManager.playAd();
	}
	
	public static void completedVideo() {
		Log.d(TAG, "completedVideo");
		
		// 尚未 init 时不回调 jni
		if(_glSurfaceView == null) {
			return;
		}
		_glSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "nCompletedVideo");
				nCompletedVideo();
			}
		});
	}


	public static native void nCompletedVideo();


	/**
	 * Must run before completedVideo, or completions are dropped.
	 */
	public static void init(GLSurfaceView glSurfaceView) {
		_glSurfaceView = glSurfaceView;
	}
	
}
