/*
 * Two entry points choose the toast length and share one helper, which posts makeText and show
 * together as one UI-thread task.
 */
package com.solrolix.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * Toasts shown on the UI thread, so they may be asked for from any thread.
 */
public class ToastUtil {
	public static void alertShort(Activity activity, String text) {
		alert(activity, text, Toast.LENGTH_SHORT);
	}

	public static void alertLong(Activity activity, String text) {
		alert(activity, text, Toast.LENGTH_LONG);
	}

	private static void alert(final Activity activity, final String text, final int duration) {
		// On the UI thread the toast shows at once; from any other thread it is queued, and the
		// call returns right away.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, duration).show();
			}
		});
	}
}
