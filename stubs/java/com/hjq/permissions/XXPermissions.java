package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for XXPermissions (library not served): checks the permissions, asks the system for
 * those missing through a headless fragment, and reports the answer; with constantRequest a
 * denial that is not for good is asked again.
 */
public final class XXPermissions {

	private final Activity mActivity;
	private final ArrayList<String> mPermissions = new ArrayList<String>();
	private boolean mConstant = false;

	private XXPermissions(Activity activity) {
		mActivity = activity;
	}

	public static XXPermissions with(Activity activity) {
		return new XXPermissions(activity);
	}

	public XXPermissions constantRequest() {
		mConstant = true;
		return this;
	}

	public XXPermissions permission(String... permissions) {
		mPermissions.addAll(Arrays.asList(permissions));
		return this;
	}

	public void request(OnPermission callback) {
		if (isHasPermission(mActivity, mPermissions.toArray(new String[0]))) {
			callback.hasPermission(new ArrayList<String>(mPermissions), true);
			return;
		}
		PermissionFragment.request(mActivity, mPermissions, mConstant, callback);
	}

	public static boolean isHasPermission(Context context, String... permissions) {
		for (String permission : permissions) {
			// This checks on every Android version, where the library answers true below Android 6
			// without asking.
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Opens the system's settings page of this app.
	 */
	public static void gotoPermissionSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	static List<String> granted(String[] permissions, int[] results, boolean granted) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if ((results[i] == PackageManager.PERMISSION_GRANTED) == granted) {
				list.add(permissions[i]);
			}
		}
		return list;
	}
}
