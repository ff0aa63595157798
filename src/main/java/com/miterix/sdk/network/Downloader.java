/*
 * Fetches one remote file in mThreadNum byte ranges in parallel. getFileSize learns the length
 * with a HEAD request. download calls it when needed, presizes the file, starts one thread per
 * range and waits for them all. Each thread requests its range with an HTTP Range header and
 * writes at its own offset. The threads share the byte counter, guarded by the Downloader's lock,
 * and mError, which download rethrows after the join.
 */
package com.miterix.sdk.network;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into the save folder over several threads, each fetching one byte range.
 */
public class Downloader {

	/**
	 * Where the file is written: the save folder and the last part of the URL's path.
	 */
	public String filePath;

	private String mUrl;
	private int mThreadNum;
	private int mFileSize = -1;
	private int mDownloadSize = 0;
	private IOException mError = null;

	public Downloader(Context context, String url, File saveDir, int threadNum) {
		mUrl = url;
		mThreadNum = threadNum;
		// Query and fragment are cut off before the name is taken, so an address ending in
		// /b.apk?x=1 is saved as b.apk.
		String path = url.split("[?#]")[0];
		filePath = new File(saveDir, path.substring(path.lastIndexOf('/') + 1)).getPath();
	}

	public int getFileSize() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
		conn.setRequestMethod("HEAD");
		conn.setConnectTimeout(10000);
		int code = conn.getResponseCode();
		mFileSize = conn.getContentLength();
		conn.disconnect();
		// A missing or zero length fails as well, because the ranges cannot be computed without
		// it; mFileSize keeps whatever was read.
		if (code != HttpURLConnection.HTTP_OK || mFileSize <= 0) {
			throw new IOException("no file at " + mUrl);
		}
		return mFileSize;
	}

	/**
	 * Returns the file's size once every range has arrived; reports the bytes so far as they come.
	 */
	public int download(final DownloadProgressListener listener) throws Exception {
		// The HEAD request runs only while the size is unknown; later downloads reuse it.
		if (mFileSize < 0) {
			getFileSize();
		}
		RandomAccessFile file = new RandomAccessFile(filePath, "rw");
		// The file gets its full length first so that every thread can seek to its offset and
		// write independently.
		file.setLength(mFileSize);
		file.close();

		// Ceiling division: 10 bytes over 3 threads gives a block of 4 and the ranges 0-3, 4-7 and
		// 8-9.
		int block = (mFileSize + mThreadNum - 1) / mThreadNum;
		Thread[] threads = new Thread[mThreadNum];
		for (int i = 0; i < mThreadNum; i++) {
			final int start = i * block;
			// The last range is cut at the end of the file. With more threads than bytes, later
			// ranges end up with start past end, e.g. 2 bytes over 3 threads makes the third range
			// 2 to 1.
			final int end = Math.min(mFileSize, start + block) - 1;
			threads[i] = new Thread() {
				public void run() {
					try {
						downloadRange(start, end, listener);
					} catch (IOException e) {
						mError = e;
					}
				}
			};
			threads[i].start();
		}
		for (Thread thread : threads) {
			// download blocks until every thread has finished.
			thread.join();
		}
		if (mError != null) {
			throw mError;
		}
		return mDownloadSize;
	}

	private void downloadRange(int start, int end, DownloadProgressListener listener) throws IOException {
		// Empty ranges, which occur when threads outnumber bytes, make no request.
		if (start > end) {
			return;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
		// A server that ignores Range answers 200 with the whole file; that answer is refused
		// rather than written at this offset.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
			conn.disconnect();
			throw new IOException("range not served: " + conn.getResponseCode());
		}
		RandomAccessFile file = new RandomAccessFile(filePath, "rw");
		file.seek(start);
		InputStream in = conn.getInputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			file.write(buffer, 0, n);
			// The lock on this Downloader keeps the total and its report in step across threads.
			// The listener must be non-null and is called on the download threads.
			synchronized (this) {
				mDownloadSize += n;
				listener.onDownloadSize(mDownloadSize);
			}
		}
		in.close();
		file.close();
		conn.disconnect();
	}
}
