/*
 * A listener that is told whether an operation succeeded or failed.
 */
package com.dradebex.base;

public interface DradeBexCallBack {
	public void onSuccess();

	public void onFailed();
}
