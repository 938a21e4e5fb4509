/*
 * A mutable holder for one download request: the URL, the expected MD5, the observer to notify,
 * and whether the worker thread stops afterwards. All fields start as null or false and are set
 * one by one before the task is queued; nothing is checked here.
 */
package com.solrolix.util.net;

/**
 * One download queued in a SimpleFileDownloadThread.
 */
public class FileDownloadTask {
	private String url;
	private String md5Digest;
	private SimpleFileDownloadObserver observer;
	/**
	 * When true, the worker ends its loop after this task, as SimpleHttpThread does with its own
	 * tasks.
	 */
	private boolean stopThreadWhenFinished;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMd5Digest() {
		return md5Digest;
	}

	public void setMd5Digest(String md5Digest) {
		this.md5Digest = md5Digest;
	}

	public SimpleFileDownloadObserver getObserver() {
		return observer;
	}

	public void setObserver(SimpleFileDownloadObserver observer) {
		this.observer = observer;
	}

	public boolean isStopThreadWhenFinished() {
		return stopThreadWhenFinished;
	}

	public void setStopThreadWhenFinished(boolean stopThreadWhenFinished) {
		this.stopThreadWhenFinished = stopThreadWhenFinished;
	}
}
