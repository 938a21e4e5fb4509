/*
 * Reads and writes strings in the app-wide default SharedPreferences, which DataProvider and the
 * ad ratio settings share.
 */
package com.wwcd.util.preference;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Strings in the application's default shared preferences.
 */
public class DefaultPreferenceUtil {
	public static String getString(Context context, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}

	public static void setString(Context context, String key, String value) {
		// commit writes synchronously, so the value is stored before the caller continues and a
		// read right after sees it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}
