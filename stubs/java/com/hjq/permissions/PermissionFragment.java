package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the XXPermissions stand-in: a fragment without a view that asks the system for the
 * permissions and hears its answer.
 */
public final class PermissionFragment extends Fragment {

	private static final int REQUEST_CODE = 1024;

	private ArrayList<String> mPermissions;
	private boolean mConstant;
	private OnPermission mCallback;

	static void request(Activity activity, ArrayList<String> permissions, boolean constant, OnPermission callback) {
		PermissionFragment fragment = new PermissionFragment();
		fragment.mPermissions = permissions;
		fragment.mConstant = constant;
		fragment.mCallback = callback;
		activity.getFragmentManager().beginTransaction().add(fragment, "permissions").commitAllowingStateLoss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestPermissions(mPermissions.toArray(new String[0]), REQUEST_CODE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		List<String> granted = XXPermissions.granted(permissions, grantResults, true);
		List<String> denied = XXPermissions.granted(permissions, grantResults, false);
		if (denied.isEmpty()) {
			mCallback.hasPermission(granted, true);
			finish();
			return;
		}
		boolean forGood = false;
		for (String permission : denied) {
			forGood |= !getActivity().shouldShowRequestPermissionRationale(permission);
		}
		if (!granted.isEmpty()) {
			mCallback.hasPermission(granted, false);
		}
		mCallback.noPermission(denied, forGood);
		if (mConstant && !forGood) {
			requestPermissions(mPermissions.toArray(new String[0]), REQUEST_CODE);
		} else {
			finish();
		}
	}

	private void finish() {
		getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
	}
}
