package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

/**
 * Stand-in for the Tapjoy SDK (an ad service, not here). Its connect answers success, unless a
 * test's own call set failConnect. The point balance starts at 0 and only a test's own call to
 * awardTapPoints adds to it.
 */
public class TapjoyConnect {
	private static final String TAG = "Tapjoy";
	private static final String CURRENCY = "points";
	private static final TapjoyConnect _instance = new TapjoyConnect();
	public static boolean failConnect = false;

	private int _points = 0;

	/**
	 * The notifier is called synchronously here, whereas Tapjoy answers after contacting its
	 * servers.
	 */
	public static void requestTapjoyConnect(Context context, String appId, String secretKey,
			Hashtable<String, Object> flags, TapjoyConnectNotifier notifier) {
		Log.i(TAG, "connect " + appId + (failConnect ? ": failed" : ": connected"));
		if (failConnect) {
			notifier.connectFail();
		} else {
			notifier.connectSuccess();
		}
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return _instance;
	}

	public synchronized void awardTapPoints(int amount) {
		_points += amount;
	}

	/**
	 * Answers at once from the local count and never calls getUpdatePointsFailed, whereas Tapjoy
	 * fetches the balance from its servers.
	 */
	public synchronized void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, _points);
	}

	public synchronized void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (amount > _points) {
			notifier.getSpendPointsResponseFailed("balance too low");
			return;
		}
		_points -= amount;
		notifier.getSpendPointsResponse(CURRENCY, _points);
	}

	public void showOffers() {
		Log.i(TAG, "showOffers: offer wall shown");
	}

	public void appResume() {
	}

	public void appPause() {
	}
}
