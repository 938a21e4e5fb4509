package com.solrolix.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * A null-tolerant close for cleanup paths. An IOException from close is swallowed, while any other
 * exception still propagates.
 */
public class IOUtil {
	/**
	 * Closes the stream, if there is one, and ignores a failure to close it.
	 */
	public static void closeQuiet(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
		}
	}
}
