/*
 * Listener interface with two no-argument hooks, onCancel and onExit.
 */
package com.miterix.base;

public interface PhoenixPayExitCallBack {
	public void onCancel();
	public void onExit();
}
