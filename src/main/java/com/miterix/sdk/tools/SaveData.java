/*
 * Stores and reads string key-value pairs in the private SharedPreferences file "datainfo". save
 * writes a whole map in one commit, getPreferences reads one key, and read returns every entry.
 */
package com.miterix.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SHARE读写
 */
public class SaveData {
	private Context context;

	public SaveData(Context context) {
		this.context = context;
	}

	/**
	 * 保存数据
	 * 
	 * @param map_data
	 */
	public void save(Map<String, String> map_data) {
		SharedPreferences prefs = context.getSharedPreferences("datainfo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		for (String key : map_data.keySet())
			ed.putString(key, map_data.get(key));
		// commit writes synchronously, so the values are persisted when save returns.
		ed.commit();

	}

	/**
	 * 获取数据
	 * 
	 * @param key
	 */
	public String getPreferences(String key) {
		SharedPreferences prefs = context.getSharedPreferences("datainfo",
				Context.MODE_PRIVATE);
		// A missing key yields an empty string rather than null.
		return prefs.getString(key, "");
	}

	/**
	 * 获取全部数据
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> read() {
		SharedPreferences prefs = context.getSharedPreferences("datainfo",
				Context.MODE_PRIVATE);
		return (Map<String, String>) prefs.getAll();
	}

}
