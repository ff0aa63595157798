package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for ToastUtils (library not served): shows a short system toast from any thread.
 */
public final class ToastUtils {

	private static Application sApplication;
	private static IToastStyle sStyle;

	public static void init(Application application, IToastStyle style) {
		sApplication = application;
		// The style is stored but never used; the library draws its toasts with it.
		sStyle = style;
	}

	public static void show(final CharSequence text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
