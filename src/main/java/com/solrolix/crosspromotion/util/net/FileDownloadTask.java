/*
 * Adds nothing to com.solrolix.util.net.FileDownloadTask; it is the same task type under this
 * package.
 */
package com.solrolix.crosspromotion.util.net;

public class FileDownloadTask extends com.solrolix.util.net.FileDownloadTask {
}
