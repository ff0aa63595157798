package com.dradebex.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the Google Play billing stand-in (a billing service): one bought item. Its original JSON
 * names the store's order id, the product and the game's payload (its own order id); the
 * stand-in signs nothing.
 */
public class Purchase {

	private final String mSku;
	private final String mDeveloperPayload;
	private final String mOriginalJson;

	public Purchase(String orderId, String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", orderId);
			json.put("productId", sku);
			json.put("purchaseTime", System.currentTimeMillis());
			json.put("developerPayload", developerPayload);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		mOriginalJson = json.toString();
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	/**
	 * Always empty here; a real purchase carries the signature the store sent with its JSON.
	 */
	public String getSignature() {
		return "";
	}

	@Override
	public String toString() {
		return "Purchase" + mOriginalJson;
	}
}
