/*
 * Holds a text colour and the start and end indexes it applies to.
 */
package com.miterix.sdk.struct;

public class StringStyle {
	public int mTextColor;
	public int mStartIndex;
	public int mEndIndex;
	
	public StringStyle(int nTextColor, int nStartIndex, int nEndIndex) {
		mTextColor = nTextColor;
		mStartIndex = nStartIndex;
		mEndIndex = nEndIndex;
	}
}
