package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for XXPermissions' callback (library not served): hasPermission hears the granted
 * permissions (isAll when every one asked for was granted), noPermission the denied ones (quick
 * when one of them is denied for good).
 */
public interface OnPermission {
	void hasPermission(List<String> granted, boolean isAll);

	void noPermission(List<String> denied, boolean quick);
}
