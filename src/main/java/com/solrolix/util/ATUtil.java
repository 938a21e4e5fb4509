/*
 * Static Java entry points for native game code: it opens the Tapjoy offer wall, queues the native
 * diamond and rating callbacks onto the GL thread, and forwards purchase confirmation to the game
 * activity.
 */
package com.solrolix.util;

import com.solrolix.game.t4.GameActivity;
import com.tapjoy.TapjoyConnect;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class ATUtil {
	public static void openOfferWall() {
		// Depends on the activity's connect flag; without it the user sees a long toast instead.
		if(GameActivity.tapjoyConnectSucess) {
			TapjoyConnect.getTapjoyConnectInstance().showOffers();
		} else
			ToastUtil.alertLong(GameActivity._gameActivity, "Tapjoy init error");
	}
	
	
	public static void addDiamond(final int diamondCount, Cocos2dxGLSurfaceView glView) {
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeAddDiamond(diamondCount);
				
			}
		});
	}
	
	public static void onRated(Cocos2dxGLSurfaceView glView) {
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nOnRated();
			}
		});
	}
	
	/**
	 * 通知 GameActivity 在线确认该订单
	 * @param billId
	 * @param purchaseToken
	 */
	public static void consumePurchase(String billId, String purchaseToken) {
		GameActivity._gameActivity.confirmPurchaseOnline(billId, purchaseToken);
	}
	
	
	/**
	 * Public because PurchaseOfflineActivity needs a result of 1 here to accept a purchase.
	 */
	public static native int nVP(String orderId);

	private static native void nOnRated();

	private static native void nativeAddDiamond(int diamondCount);

}
