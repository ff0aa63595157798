/*
 * A single-method listener that receives an order id through doGetInfo.
 */
package com.dradebex.base;

public interface OrderInfoCallBack {
	public void doGetInfo(String orderId);
}
