package com.miterix.base;

/**
 * Receives the billing outcome as an integer code.
 */
public interface PhoenixPayEvent {
	/**
	 * 计费之后
	 * @param billCode
	 */
	public void onResult(int billCode);
}
