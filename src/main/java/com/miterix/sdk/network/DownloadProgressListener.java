/*
 * Callback that Downloader invokes with the running total of bytes written, from its download
 * threads.
 */
package com.miterix.sdk.network;

public interface DownloadProgressListener {
	/**
	 * The bytes downloaded so far.
	 */
	public void onDownloadSize(int size);
}
