/*
 * Downloads files over HTTP into memory, one at a time, on a single daemon worker thread. It
 * checks each file against an expected MD5 hex digest and reports the result to an observer.
 * Callers queue tasks with downloadFileToMemoryAsync, and run takes them in FIFO order from a
 * blocking queue, building a fresh HTTP client for each task. Observer callbacks go to a cached
 * thread pool, so they never run on the worker thread. A task flagged to stop the thread ends the
 * loop after its callback is queued, and any tasks still in the queue are never processed.
 */
package com.solrolix.crosspromotion.util.net;

import android.util.Log;

import com.solrolix.crosspromotion.util.IOUtil;
import com.solrolix.crosspromotion.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SimpleFileDownloadThread extends Thread {
	public static final String LOG_TAG = "SimpleFileDownloadThread";
	public static final int BYTES_BLOCK = 1024;

	/**
	 * Must be called once before queuing work. setDaemon has to come before start, or Thread
	 * throws IllegalThreadStateException, and a second call would fail on start.
	 */
	public void init() {
		setDaemon(true);
		start();
	}

	/**
	 * This only enqueues the task. The observer later receives true only if the status is 200 and
	 * the body's MD5 equals md5Digest, so a null md5Digest always reports failure.
	 */
	public void downloadFileToMemoryAsync(String url, String md5Digest,
			SimpleFileDownloadObserver observer, boolean stopThreadWhenFinished) {
		FileDownloadTask task = new FileDownloadTask();
		task.setUrl(url);
		task.setMd5Digest(md5Digest);
		task.setObserver(observer);
		task.setStopThreadWhenFinished(stopThreadWhenFinished);

		try {
			tasksQueue.put(task);
		} catch (InterruptedException ex) {
			// If the thread is interrupted here, the task is dropped and its observer is never
			// called.
			Log.e(LOG_TAG, "put download file task failed");
		}
	}

	@Override
	public void run() {
		while (true) {
			InputStream inputStream = null;
			DefaultHttpClient httpClient = null;
			FileDownloadTask current = null;

			try {
				// take blocks until a task arrives, so the thread idles without polling.
				final FileDownloadTask task = tasksQueue.take();
				current = task;
				final HttpParams httpParams = new BasicHttpParams();
				// Connect and read timeouts are both 10000 ms, so a stalled server fails the task
				// after about ten seconds instead of holding up the queue.
				final int timeoutConnection = 10 * 1000;
				HttpConnectionParams.setConnectionTimeout(httpParams,
						timeoutConnection);
				int timeoutSocket = 10 * 1000;
				HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

				httpClient = new DefaultHttpClient(
						httpParams);
				MessageDigest messageDigest = MessageDigest.getInstance("MD5");

				Log.i(LOG_TAG, "start to download " + task.getUrl());

				final HttpGet request = new HttpGet(task.getUrl());
				final HttpResponse response = httpClient.execute(request);
				final int statusCode = response.getStatusLine().getStatusCode();

				final boolean succeed = statusCode == HttpStatus.SC_OK;
				boolean isValidFile = false;

				final ByteArrayOutputStream bos = new ByteArrayOutputStream();

				if (succeed) {
					final byte[] bytes = new byte[BYTES_BLOCK];
					inputStream = response.getEntity().getContent();
					int bytesRead = -1;

					// Each block goes to both the buffer and the digest, so the MD5 is computed in
					// one pass. For example, a 2500-byte body is read as 1024, 1024 and 452 bytes.
					while ((bytesRead = inputStream.read(bytes, 0, BYTES_BLOCK)) > 0) {
						bos.write(bytes, 0, bytesRead);
						messageDigest.update(bytes, 0, bytesRead);
					}

					String fileMd5Digest = MD5Util.getHexDigest(messageDigest
							.digest());
					String taskMd5Digest = task.getMd5Digest();

					// The comparison is a case-sensitive equals, so the expected digest must match
					// MD5Util.getHexDigest's formatting exactly.
					if (null != taskMd5Digest
							&& taskMd5Digest.equals(fileMd5Digest)) {
						isValidFile = true;
					} else {
						Log.e(LOG_TAG,
								"SimpleFileDownloadManager invalid file content "
										+ request.getURI());
					}
				} else {
					Log.i(LOG_TAG,
							"SimpleFileDownloadManager get download file  "
									+ request.getURI() + "failed with status code "
									+ statusCode);
				}

				final boolean finalIsValidFile = isValidFile;
				// On a non-200 status nothing was written, so data is a zero-length array, as in
				// the failure path below.
				final byte[] data = bos.toByteArray();

				// The callback is posted to the pool before the next take, so a callback can
				// overlap the following download.
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						task.getObserver().onAsyncFileDownloadComplete(
								succeed && finalIsValidFile, task.getUrl(),
								data);
					}
				});

				if (task.isStopThreadWhenFinished()) {
					break;
				}
			} catch (Throwable ex) {
				// Catching everything keeps one bad task from ending the loop. If the failure came
				// before take returned, current is null and no callback is made.
				Log.w(LOG_TAG, "download file task failed", ex);
				if (null != current) {
					final FileDownloadTask task = current;
					executorService.execute(new Runnable() {
						@Override
						public void run() {
							task.getObserver().onAsyncFileDownloadComplete(
									false, task.getUrl(), new byte[0]);
						}
					});

					if (task.isStopThreadWhenFinished()) {
						break;
					}
				}
			} finally {
				// Runs for every task, whether it succeeded or failed, so each per-task client's
				// connections are released.
				IOUtil.closeQuiet(inputStream);
				if (null != httpClient) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
	}

	private LinkedBlockingQueue<FileDownloadTask> tasksQueue = new LinkedBlockingQueue<FileDownloadTask>();
	/**
	 * A cached pool creates threads on demand, so several observer callbacks may run at the same
	 * time.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();
}
