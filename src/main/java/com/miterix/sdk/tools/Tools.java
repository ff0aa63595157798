/*
 * Static UI and text helpers: a network check, one shared wait dialog, message boxes and toasts, a
 * nickname check, MD5 hex and public-key RSA decryption. The wait dialog lives in a single static
 * field, so showing a new one first closes the old one and dismissProgressDialog closes whichever
 * is current.
 */
package com.miterix.sdk.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.security.MessageDigest;

public class Tools {

	/**
	 * The app's one wait dialog; null when none is showing.
	 */
	private static ProgressDialog sProgressDialog;

	public interface OnShowProgressDialogListener {
		public void onShowProgressDialogEnd();
	}

	public interface OnMessageBoxClick {
		public void onClick(DialogInterface dialog, int id);
	}

	public static boolean isConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * Shows the wait dialog, then calls the listener once it is on the screen.
	 */
	public static void showProgressDialog(Context context, String msg, final OnShowProgressDialogListener listener) {
		// The previous dialog is closed first, so two calls leave only the newer one on screen.
		dismissProgressDialog();
		sProgressDialog = new ProgressDialog(context);
		sProgressDialog.setMessage(msg);
		sProgressDialog.setCancelable(false);
		sProgressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface dialog) {
				// listener must be non-null; it runs once the dialog is actually shown.
				listener.onShowProgressDialogEnd();
			}
		});
		sProgressDialog.show();
	}

	public static void dismissProgressDialog() {
		if (sProgressDialog != null) {
			sProgressDialog.dismiss();
			sProgressDialog = null;
		}
	}

	/**
	 * The result holds first's items followed by second's; a null array throws.
	 */
	public static String[] getMergeArray(String[] first, String[] second) {
		String[] merged = new String[first.length + second.length];
		System.arraycopy(first, 0, merged, 0, first.length);
		System.arraycopy(second, 0, merged, first.length, second.length);
		return merged;
	}

	/**
	 * A message with one button; without a listener the button just closes it.
	 */
	public static void messageBox(Activity activity, String msg, final OnMessageBoxClick listener) {
		new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (listener != null) {
							listener.onClick(dialog, id);
						} else {
							dialog.dismiss();
						}
					}
				}).show();
	}

	/**
	 * A nickname may hold letters, digits, '_' and Chinese characters only.
	 */
	public static boolean checkString(String str) {
		// The range is the CJK Unified Ideographs block. An empty string fails, and a null one
		// throws NullPointerException.
		return str.matches("[a-zA-Z0-9_\\u4e00-\\u9fa5]+");
	}

	public static void showToast(final Activity activity, final String msg) {
		// runOnUiThread lets worker threads call this; when called on the UI thread the toast
		// shows at once.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static String getMD5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest(str.getBytes("UTF-8"))) {
				// Each byte becomes two lowercase hex digits, so a result is always 32 characters;
				// on failure it is "".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Decrypts with the public key; null when the key or the data cannot be read.
	 */
	public static String RSADecode(String src, String key) {
		try {
			// loadPublicKey parses the key text first, and an exception from either step gives
			// null.
			return RSAEncryptor.DecryptStringForPublic(src, RSAEncryptor.loadPublicKey(key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
