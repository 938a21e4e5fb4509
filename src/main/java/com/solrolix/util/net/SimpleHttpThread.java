/*
 * postAsyncRequest puts a task in an unbounded queue and run drains it. Each POST gets a fresh
 * client with 10-second connect and read timeouts, and the status and body go to the task's
 * observer. Any throwable, a timeout included, reaches the observer as a failure with a
 * zero-length array. A task flagged stopThreadWhenFinished ends the loop once it has been
 * answered, so one-shot callers leave no thread behind. Tasks queued after that one never run.
 */
package com.solrolix.util.net;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * POST thread, the twin of SimpleFileDownloadThread: requests run one at a time, in queue order, and
 * each observer is called on a pooled thread.
 */
public class SimpleHttpThread extends Thread {
	public static final String LOG_TAG = "SimpleHttpThread";

	/**
	 * A plain holder, filled by postAsyncRequest and read only by run and the observer runnables.
	 */
	private static class HttpTask {
		String url;
		String postData;
		SimpleHttpObserver observer;
		boolean stopThreadWhenFinished;
	}

	/**
	 * Unbounded, so put never waits for room; it can fail only by interruption.
	 */
	private LinkedBlockingQueue<HttpTask> tasksQueue = new LinkedBlockingQueue<HttpTask>();
	/**
	 * Threads are created on demand and reused while idle, so a slow observer never delays the
	 * next request.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();

	/**
	 * The thread is a daemon, so it does not keep the process alive. Call this only once.
	 */
	public void init() {
		// setDaemon must precede start, because it throws once the thread is alive; a second init
		// throws IllegalThreadStateException from start.
		setDaemon(true);
		start();
	}

	/**
	 * Returns at once. A request that fails before its answer is reported as failed with no data.
	 */
	public void postAsyncRequest(String url, String postData, SimpleHttpObserver observer,
			boolean stopThreadWhenFinished) {
		HttpTask task = new HttpTask();
		task.url = url;
		task.postData = postData;
		task.observer = observer;
		task.stopThreadWhenFinished = stopThreadWhenFinished;
		try {
			// If the caller is interrupted here, the task is lost and its observer is never
			// called.
			tasksQueue.put(task);
		} catch (InterruptedException e) {
			Log.e(LOG_TAG, "put http task failed");
		}
	}

	@Override
	public void run() {
		// One task per pass; take blocks while the queue is empty. The loop ends only through a
		// flagged task.
		while (true) {
			DefaultHttpClient httpClient = null;
			HttpTask current = null;
			try {
				final HttpTask task = tasksQueue.take();
				// current lets the catch tell a failed request, which is reported, from a failed
				// take, which is not. An interrupt during take leaves current null, and the loop
				// just waits again.
				current = task;
				HttpParams httpParameters = new BasicHttpParams();
				// The first timeout bounds connecting and the second bounds waiting for data, both
				// in milliseconds; exceeding either throws into the catch.
				HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 10000);

				Log.i(LOG_TAG, "post to " + task.url);
				HttpPost post = new HttpPost(task.url);
				post.setEntity(new StringEntity(task.postData, "UTF-8"));
				httpClient = new DefaultHttpClient(httpParameters);
				HttpResponse response = httpClient.execute(post);
				// Only 200 counts. A 201 or 204 is reported with succeed false, but its body is
				// still passed on.
				final boolean succeed = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
				HttpEntity entity = response.getEntity();
				// A response without an entity yields a zero-length array, so the observer always
				// receives an array.
				final byte[] data = entity == null ? new byte[0] : EntityUtils.toByteArray(entity);

				// Observers run on pool threads, so results of tasks in quick succession may reach
				// their observers in any order.
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						task.observer.onAsyncHttpComplete(succeed, data);
					}
				});

				if (task.stopThreadWhenFinished) {
					break;
				}
			} catch (Throwable e) {
				Log.w(LOG_TAG, "http task failed", e);
				if (current != null) {
					final HttpTask task = current;
					executorService.execute(new Runnable() {
						@Override
						public void run() {
							task.observer.onAsyncHttpComplete(false, new byte[0]);
						}
					});

					// A failed one-shot task stops the thread just as a successful one does.
					if (task.stopThreadWhenFinished) {
						break;
					}
				}
			} finally {
				if (httpClient != null) {
					// finally runs on break as well, so each request's client is shut down and its
					// connections released, the last one included.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
	}
}
