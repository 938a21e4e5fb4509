/*
 * A static Context slot that DataProvider reads; it holds null until something assigns it.
 */
package com.solrolix.system;

import android.content.Context;

/**
 * Holds the game's context for code that has none of its own. GameActivity sets it when it creates
 * its GL view.
 */
public class AndroidSystemHelper {
	public static Context context;
}
