package com.dradebex.pay;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the Google Play billing stand-in (a billing service): the purchases the store holds
 * for the player and has not consumed, by product.
 */
public class Inventory {

	private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

	Inventory(Map<String, Purchase> purchases) {
		mPurchases.putAll(purchases);
	}

	public Purchase getPurchase(String sku) {
		return mPurchases.get(sku);
	}
}
