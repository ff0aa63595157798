/*
 * Blocking HTTP helpers built on HttpURLConnection, so they belong off the main thread. post sends
 * a JSON body to the game's server and returns the reply text. downloadActPicture writes a picture
 * into a given file, returning null on failure. Both read response bodies through readAll, and the
 * class also keeps the server's public key for decrypting the player record.
 */
package com.miterix.sdk.network;

import com.miterix.base.PhoenixPayDataReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP for the SDK: requests to the game's server and the download of activity pictures.
 */
public class HttpUtils {

	/**
	 * The server's public key, which decrypts what the server encrypted for the player record.
	 */
	public static String rsaPubKey = PhoenixPayDataReader.PUCLIC_KEY;

	/**
	 * Posts body as UTF-8 and returns the reply's text; an HTTP error or a timeout throws.
	 */
	public static String post(String url, String body, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// The same timeout, in milliseconds, limits the connect and each read; 0 means no
			// limit.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Only 200 counts; any other status throws, which request turns into a failed request.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			// disconnect runs whether the reply was read or something threw.
			conn.disconnect();
		}
	}

	/**
	 * Saves the picture at url into file; returns the file, or null when the download failed.
	 */
	public static File downloadActPicture(String url, File file) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			// The whole picture is read into memory before the file is opened, so a failed read
			// leaves any older file untouched.
			byte[] data = readAll(conn.getInputStream());
			conn.disconnect();
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads to the end of the stream and closes it; a stream with no bytes gives an empty array.
	 */
	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, n);
		}
		in.close();
		return buffer.toByteArray();
	}
}
