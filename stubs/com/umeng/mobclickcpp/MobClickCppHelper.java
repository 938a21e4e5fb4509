package com.umeng.mobclickcpp;

import android.content.Context;
import android.util.Log;

/** Stand-in for Umeng's analytics bridge (an analytics service, not here): it records nothing. */
public class MobClickCppHelper {
	public static void init(Context context) {
		Log.i("MobClickCppHelper", "init");
	}
}
