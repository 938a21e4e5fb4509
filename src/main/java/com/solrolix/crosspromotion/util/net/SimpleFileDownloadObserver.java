/*
 * Adds nothing to the com.solrolix.util.net download callback; the same single method applies.
 */
package com.solrolix.crosspromotion.util.net;

public interface SimpleFileDownloadObserver extends
		com.solrolix.util.net.SimpleFileDownloadObserver {
}
