/*
 * Downloads small files into memory on one background thread. Callers queue tasks with
 * downloadFileToMemoryAsync; run takes them one at a time, fetches each with a new HttpClient and
 * hashes the bytes with MD5 while reading, then checks the hash against the task's expected
 * digest. Observers are called on a separate cached thread pool, so a slow callback does not hold
 * up the next download. The loop ends after the first task, finished or failed, that asks the
 * thread to stop.
 */
package com.solrolix.util.net;

import android.util.Log;

import com.solrolix.util.IOUtil;
import com.solrolix.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 文件下载线程。利用Apache HttpClient从指定URL下载文件到内存，仅用于下载少量的、需要快速下载完毕的文件。对于体积大、下载时间长的文件，请使用BigFileDownloadThread
 * 
 */
public class SimpleFileDownloadThread extends Thread {
	public static final String LOG_TAG = "SimpleFileDownloadThread";

	/**
	 * Unbounded, so put never waits for space; tasks queued before init wait until the thread
	 * starts.
	 */
	private LinkedBlockingQueue<FileDownloadTask> tasksQueue = new LinkedBlockingQueue<FileDownloadTask>();
	private ExecutorService executorService = Executors.newCachedThreadPool();
	public static final int BYTES_BLOCK = 1024;

	public void init() {
		// setDaemon must come before start, and init may run only once, since a second start
		// throws IllegalThreadStateException; as a daemon the thread does not keep the process
		// alive.
		setDaemon(true);
		start();
	}

	/**
	 * 该方法会立即返回，不阻塞调用者。
	 * 
	 * @param url
	 *            文件在服务器上的地址
	 * @param fileMd5Digest
	 *            下载文件时，需要校验的md5摘要。若摘要不符，则回调结果为失败
	 * @param observer
	 *            文件下载完毕的回调
	 * @param stopThreadWhenFinished
	 *            在下载完毕之后，是否结束文件下载线程。true则表示结束线程
	 */
	public void downloadFileToMemoryAsync(String url, String fileMd5Digest, SimpleFileDownloadObserver observer,
			boolean stopThreadWhenFinished) {
		FileDownloadTask task = new FileDownloadTask();
		task.setUrl(url);
		task.setMd5Digest(fileMd5Digest);
		task.setObserver(observer);
		task.setStopThreadWhenFinished(stopThreadWhenFinished);
		try {
			tasksQueue.put(task);
		} catch (InterruptedException e) {
			Log.e(LOG_TAG, "put download file task failed");
		}
	}

	@Override
	public void run() {
		while (true) {
			final FileDownloadTask task;
			final boolean succeed;
			final boolean isValidFile;
			final byte[] data;
			InputStream inputStream = null;
			HttpClient downloadFileClient = null;
			FileDownloadTask current = null;
			try {
				// Blocks until a task arrives; if this is interrupted, current stays null, nothing
				// is reported and the loop waits again.
				task = tasksQueue.take();
				current = task;
				HttpParams httpParameters = new BasicHttpParams();
				// 下载的socket必须连上服务器，否则就结束
				int timeoutConnection = 10000;
				HttpConnectionParams.setConnectionTimeout(
						httpParameters, timeoutConnection);
				int timeoutSocket = 10000;
				HttpConnectionParams.setSoTimeout(httpParameters,
						timeoutSocket);

				downloadFileClient = new DefaultHttpClient(
						httpParameters);
				MessageDigest md5 = MessageDigest
						.getInstance("MD5");
				Log.i(LOG_TAG, "start to download " + task.getUrl());
				HttpGet get = new HttpGet(task.getUrl());
				HttpResponse getResponse = downloadFileClient
						.execute(get);
				int statusCode = getResponse
						.getStatusLine().getStatusCode();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Any status other than 200 counts as failure, and data is then the empty buffer
				// of length 0.
				succeed = statusCode == HttpStatus.SC_OK;
				boolean isValid = false;
				if (succeed) {
					byte[] buffer = new byte[BYTES_BLOCK];
					int bytesCount = 0;
					inputStream = getResponse.getEntity()
							.getContent();
					while ((bytesCount = inputStream.read(buffer, 0,
							buffer.length)) > 0) {
						baos.write(buffer, 0, bytesCount);
						md5.update(buffer, 0, bytesCount);
					}

					String fileHexDigest = MD5Util.getHexDigest(md5
							.digest());
					String taskHexDigest = task.getMd5Digest();
					// A null expected digest always fails; otherwise the two hex strings must
					// match exactly under String.equals.
					if (taskHexDigest != null
							&& taskHexDigest.equals(fileHexDigest)) {
						isValid = true;
					} else {
						Log.e(LOG_TAG,
								"SimpleFileDownloadManager invalid file content "
										+ get.getURI());
					}
				} else {
					Log.i(LOG_TAG,
							"SimpleFileDownloadManager get download file  "
									+ get.getURI() + "failed with status code "
									+ statusCode);
				}

				isValidFile = isValid;

				data = baos.toByteArray();
				// The observer gets true only for a 200 response with a matching digest; a 404 and
				// a digest mismatch both report false, but the mismatch still passes the
				// downloaded bytes.
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						task.getObserver()
								.onAsyncFileDownloadComplete(
										(succeed && isValidFile),
										task.getUrl(), data);
					}
				});

				// The stop flag is checked after each attempt, also one that throws.
				if (task.isStopThreadWhenFinished()) {
					break;
				}
			} catch (Throwable e) {
				Log.w(LOG_TAG, "download file task failed", e);
				// A task that throws is reported as failed with no data.
				if (current != null) {
					final FileDownloadTask failed = current;
					executorService.execute(new Runnable() {
						@Override
						public void run() {
							failed.getObserver()
									.onAsyncFileDownloadComplete(false,
											failed.getUrl(), new byte[0]);
						}
					});

					if (failed.isStopThreadWhenFinished()) {
						break;
					}
				}
			} finally {
				// Runs for every task, so the stream and that task's client connections are
				// released whether it succeeded or threw.
				IOUtil.closeQuiet(inputStream);
				if (downloadFileClient != null) {
					downloadFileClient.getConnectionManager().shutdown();
				}
			}
		}
	}


}
