package com.hjq.permissions;

import android.Manifest;

/**
 * Stand-in for XXPermissions' permission names (library not served), with those the app asks for.
 */
public final class Permission {

	public static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
	public static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
	public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	public static final class Group {
		public static final String[] STORAGE = new String[] { READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE };
	}
}
