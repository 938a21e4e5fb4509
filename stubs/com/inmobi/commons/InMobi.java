package com.inmobi.commons;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the InMobi SDK's set-up (an ad service, not here). */
public class InMobi {
	public enum LOG_LEVEL {
		DEBUG
	}

	/**
	 * Only logs in this stub, whereas InMobi's initialize sets up its SDK.
	 */
	public static void initialize(Activity activity, String appId) {
		Log.i("InMobi", "initialize " + appId);
	}

	public static void setLogLevel(LOG_LEVEL level) {
	}
}
