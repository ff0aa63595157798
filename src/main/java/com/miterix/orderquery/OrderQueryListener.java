/*
 * Receives a tapped row's order id, its list position and item id.
 */
package com.miterix.orderquery;

public interface OrderQueryListener {
	public void onQuery(String orderid, int index, int itemid);
}
