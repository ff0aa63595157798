/*
 * Stores order entries as a JSON array string in private SharedPreferences under "data". The
 * constructor loads and parses it, and falls back to an empty array when the value is missing or
 * malformed. Each change rewrites the whole string and commits it synchronously.
 */
package com.miterix.orderquery;

import android.content.Context;
import android.content.SharedPreferences;

import com.miterix.common.PhoenixUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderQueryShareCache {

	private Context mContext;
	private SharedPreferences mSharedPreferences;
	private String mData;
	private JSONArray mJsonArray = null;

	public OrderQueryShareCache(Context mContext) {
		this.mContext = mContext;

		mSharedPreferences = this.mContext.getSharedPreferences("OrderQueryShareCache", Context.MODE_PRIVATE);
		mData = mSharedPreferences.getString("data", null);

		PhoenixUtil.Log("OrderQueryShareCache data = " + mData);
		if (null != mData) {
			try {
				mJsonArray = new JSONArray(mData);
			} catch (JSONException e) {
				e.printStackTrace();
				mJsonArray = new JSONArray();
			}
		} else {
			mJsonArray = new JSONArray();
		}
	}

	public void addItem(int index, String orderId, int itemId) {
		try {
			OrderQueryData orderQueryData = new OrderQueryData(itemId, orderId);
			// Replaces the slot at index with the string form of OrderQueryData, not a nested
			// object; an index past the end is padded with nulls.
			mJsonArray.put(index, orderQueryData.toString());
			mData = mJsonArray.toString();
			flush();
			PhoenixUtil.Log("OrderQueryShareCache jsonString = " + mData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void removeItem(int index) {
		mJsonArray.remove(index);
		mData = mJsonArray.toString();
		flush();
		PhoenixUtil.Log("OrderQueryShareCache jsonString = " + mData);
	}
	
	public void removeAllItems() {
		// Only the stored string is cleared, so getArrayData returns null until the next add or
		// remove writes again.
		mData = null;
		flush();
	}

	public void flush() {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString("data", mData);
		// commit blocks until the write is finished.
		editor.commit();
	}

	public JSONArray getArrayData() {
		// null when nothing was stored at construction and no write has happened since.
		if (null == mData) {
			return null;
		}
		return mJsonArray;
	}
}
