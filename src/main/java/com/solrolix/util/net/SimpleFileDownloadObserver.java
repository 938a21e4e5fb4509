package com.solrolix.util.net;

/**
 * The download result callback. The test expects the requested URL back, and a zero-length array
 * when the fetch itself fails.
 */
public interface SimpleFileDownloadObserver {
	/**
	 * @param succeed
	 *            the status was 200 and the data matched the expected MD5 digest
	 */
	void onAsyncFileDownloadComplete(boolean succeed, String url, byte[] data);
}
