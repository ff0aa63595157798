/*
 * Static helpers shared by the SDK code. A log switch is kept in three static fields: setDebug
 * writes them and Log reads them, so nothing is logged until setDebug turns output on. The other
 * helpers read app meta-data and the version name through the package manager, build alert dialogs
 * whose buttons answer through PhoenixDlgCallBack, stamp order ids with the time, check digits,
 * show toasts and pass RSA decoding on to CryptoHelper.
 */
package com.miterix.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhoenixUtil {

	/**
	 * Off by default. The three fields are process-wide, so the last setDebug call sets them for
	 * every caller.
	 */
	private static boolean sIsDebug = false;
	private static boolean sIsErrorLevel = false;
	private static String sTag = "PhoenixUtil";

	/**
	 * Answers a dialog's choice: 0 for the left button, 1 for the right one.
	 */
	public interface PhoenixDlgCallBack {
		public void onResult(int nChoose);
	}

	/**
	 * Log switch: isDebug turns Log on, isErrorLevel writes at error level, tag names the lines.
	 */
	public static void setDebug(boolean isDebug, boolean isErrorLevel, String tag) {
		sIsDebug = isDebug;
		sIsErrorLevel = isErrorLevel;
		sTag = tag;
	}

	public static void Log(String msg) {
		if (!sIsDebug) {
			return;
		}
		// The level chosen by setDebug picks Log.e or Log.d, and the line always goes out under
		// sTag.
		if (sIsErrorLevel) {
			Log.e(sTag, msg);
		} else {
			Log.d(sTag, msg);
		}
	}

	/**
	 * The application's meta-data value under key, as text; null when it is absent.
	 */
	public static String getApplicationMetaDataString(Context context, String key) {
		try {
			// GET_META_DATA is required here; without it info.metaData is not filled in and every
			// key would read as absent.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null && metaData.get(key) != null) {
				// String.valueOf also turns a number or boolean value into text, e.g. an integer 7
				// gives "7".
				return String.valueOf(metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getAppVersionName(Context context) {
		try {
			// Null comes back only when the package manager does not know this package, which it
			// reports through the caught exception.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Shows a message with one button, which answers 0.
	 */
	public static Dialog createDialog(Context context, String title, String msg, final PhoenixDlgCallBack callBack) {
		// This overload shows the dialog before returning it, and it accepts a null callBack.
		Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (callBack != null) {
							callBack.onResult(0);
						}
					}
				}).create();
		dialog.show();
		return dialog;
	}

	/**
	 * Builds, without showing, a dialog that only its buttons close: the left one answers 0 and the
	 * right one 1.
	 */
	public static Dialog createDialog(Context context, String title, int msgId, String left, String right,
			final PhoenixDlgCallBack callBack) {
		// callBack must be non-null because both buttons call it unconditionally. The caller must
		// show the returned dialog.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msgId).setCancelable(false)
				.setNegativeButton(left, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callBack.onResult(0);
					}
				}).setPositiveButton(right, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callBack.onResult(1);
					}
				}).create();
	}

	/**
	 * The time part of an order id, down to the millisecond: "20261215203015123".
	 */
	public static String createOrderIdWithTime() {
		// Locale.US keeps the digits ASCII whatever the device locale. The fixed width of
		// seventeen digits makes these stamps sort as text in time order.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}

	public static boolean isNumeric(String str) {
		// matches needs the whole string to be digits, so "" and "-1" give false. Only ASCII
		// digits count, and there is no length limit, so a value too long for int still passes.
		return str != null && str.matches("[0-9]+");
	}

	public static void showToast(Context context, String msg, int duration) {
		Toast.makeText(context, msg, duration).show();
	}

	public static String RSADecode(String src, String key) {
		return CryptoHelper.decodeByRSA(src, key);
	}
}
