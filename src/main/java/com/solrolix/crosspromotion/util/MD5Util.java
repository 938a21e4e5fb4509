/*
 * Adds nothing to com.solrolix.util.MD5Util; it exposes the same helper here.
 */
package com.solrolix.crosspromotion.util;

public class MD5Util extends com.solrolix.util.MD5Util {
}
