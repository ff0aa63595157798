/*
 * Holds one activity's locally saved score, data, content, versions and award, keyed by ID in
 * DataInfo; the constructor zeroes numbers and empties strings except mActionAbstract, which stays
 * null.
 */
package com.miterix.sdk.struct;

public class ActivitySaveData {
	public Integer mActionID;
	public Integer mActionScore;
	public Integer mActionVersion;
	public String mActionData;
	public String mActionContent;
	public Integer mActionParam1;
	public String mActionAbstract;
	public boolean mReloadURL;
	public Integer mActionAwardVersion;
	public String mActionAward;
	
	public ActivitySaveData() {
		mActionID = 0;
		mActionScore = 0;
		mActionVersion = 0;
		mActionData = "";
		mActionContent = "";
		mActionParam1 = 0;
		mReloadURL = false;
		mActionAwardVersion = 0;
		mActionAward = "";
	}
}
