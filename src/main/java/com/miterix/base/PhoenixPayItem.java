/*
 * Holds a single process-wide item type and price in static fields, starting at -1 and 0, shared
 * by every caller.
 */
package com.miterix.base;

public class PhoenixPayItem {
	private static int mType = -1;
	
	private static int mPrice = 0;

	public static int getType(){
		return mType;
	}
	
	public static void setType(int type){
		mType = type;
	}
	
	public static int getPrice() {
		return mPrice;
	}

	public static void setPrice(int mPrice) {
		PhoenixPayItem.mPrice = mPrice;
	}
}
