/*
 * Lets the game learn when a video ad is ready and how watching it ended.
 */
package com.solrolix.game.ad.video;

public interface VideoAdCallback {
	void adLoaded();

	/**
	 * @param status
	 *            0 finished, 1 cancelled, 2 error
	 */
	void watchComplete(int status);
}
