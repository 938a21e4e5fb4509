/*
 * Adds nothing to com.solrolix.util.IOUtil; it exposes the same helpers under this package.
 */
package com.solrolix.crosspromotion.util;

public class IOUtil extends com.solrolix.util.IOUtil {
}
