/*
 * Bridges purchases between native game code and Java: init stores the activity and GL view, pay
 * moves a purchase request onto the UI thread, and paidOk hands a finished purchase back to native
 * code on the GL thread.
 */
package com.solrolix.pay.util;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.solrolix.game.t4.GameActivity;

/**
 * 工具类，用于JNI和 java代码间相互调用
 * 
 */
public class PaymentUtil {
	private static GameActivity _gameActivity = null;
	private static GLSurfaceView _glSurfaceView = null;

	
	public static void init(GameActivity gameActivity, GLSurfaceView glSurfaceView) {
		Log.i("cd", "init");
		_gameActivity = gameActivity;
		_glSurfaceView = glSurfaceView;
	}
	
	

	
	/**
	 * Needs init to have run first, since it posts through the stored activity; the second
	 * argument is always an empty string.
	 */
	public static void pay(final String productId) {
		Log.e("be", "pay id=" + productId);
		_gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_gameActivity.buyItemInMainThread(productId, "");
			}
		});
	}
	
	public static void paidOk(final String productId, final String orderId, final String token, GLSurfaceView glSurfaceView) {
		Log.i("cd", "paidOk:" + productId);
		
		// 尚未 init 时，使用传入的 GLSurfaceView
		if(_glSurfaceView == null) {
			_glSurfaceView = glSurfaceView;
		}
		
		// Native code runs on the GL thread, never on the caller's thread; only the first view
		// stored is used, and later ones passed here are ignored.
		_glSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nPaidOk(productId, orderId, token);
			}
		});
	}

	

	// C++ 实现 
	private static native void nPaidOk(String gameproductId, String orderId, String token);
}
