/*
 * It asks TelephonyManager first and turns only a SecurityException into the Settings.Secure
 * lookup; any other failure propagates to the caller.
 */
package com.wwcd.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class AndroidUtil {
	/**
	 * The phone's device id. Where the system keeps it from apps (Android 10 and later), the
	 * Android id stands in for it.
	 */
	public static String getIMEI(Activity activity) {
		try {
			// getDeviceId can also return null, for example where no telephony id exists, and that
			// null is returned unchanged.
			return ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}
}
