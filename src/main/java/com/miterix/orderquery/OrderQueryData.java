/*
 * Pairs an item id with an order id and renders both as JSON text under the keys itemId and
 * orderId.
 */
package com.miterix.orderquery;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cached order: the item it buys and its order id, written as a JSON object.
 */
public class OrderQueryData {

	private int mItemId;
	private String mOrderId;

	public OrderQueryData(int itemId, String orderId) {
		mItemId = itemId;
		mOrderId = orderId;
	}

	/**
	 * With these values the puts do not fail; a null orderId simply leaves its key out of the
	 * text.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("itemId", mItemId);
			json.put("orderId", mOrderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
