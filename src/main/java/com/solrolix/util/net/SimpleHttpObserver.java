package com.solrolix.util.net;

/**
 * The callback through which SimpleHttpThread hands back each POST's outcome, on a pool thread.
 */
public interface SimpleHttpObserver {
	/**
	 * @param succeed
	 *            the status was 200
	 * @param reponseData
	 *            the response body, empty when there was none; never null
	 */
	void onAsyncHttpComplete(boolean succeed, byte[] reponseData);
}
