/*
 * Tracks a pay mode, a third-mode flag, and a running total and count of paid amounts, keeping
 * them in the "PayChooseMode" and "PayAmount" SharedPreferences of an Activity context.
 * initPayMode must run before isThirdMode or savePayMode when saving is on. initPayAmount must run
 * before updataPayAmount, because those methods use the preferences objects these init methods
 * create.
 */
package com.dradebex.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.miterix.common.PhoenixUtil;

public class DradeBexBase {

	protected SharedPreferences mPayModePreferences;
	protected SharedPreferences mAmountPreferences;
	/**
	 * 999 is also the value used when nothing is stored or saving is off.
	 */
	protected int mPayMode = 999;
	protected boolean mIsThirdMode = false;
	protected boolean mIsSaveMode = false;
	protected int mAmount = 0;
	protected int mMaxAmount = 0;
	protected int mAmountNum = 0;
	protected int mMaxAmountNum = 0;
	protected Context mContext = null;
	protected ComponentSdkInfo mComponentInfo;

	protected Activity getActivity() {

		// The cast fails with ClassCastException if mContext is not an Activity.
		return (Activity) mContext;
	}

	public int getPayMode() {

		return mPayMode;
	}

	public void setPayMode(int paymode) {

		this.mPayMode = paymode;
	}

	public boolean isThirdMode() {

		// With saving on, the stored flag replaces any value given to setThirdMode.
		if (mIsSaveMode) {
			mIsThirdMode = mPayModePreferences.getBoolean("isthird", false);
		}
		return mIsThirdMode;
	}

	public void setThirdMode(boolean isthird) {

		this.mIsThirdMode = isthird;
	}
	

	protected void initPayMode(boolean bIsSaveMode) {

		mIsSaveMode = bIsSaveMode;
		if (mIsSaveMode) {
			mPayModePreferences = getActivity().getSharedPreferences("PayChooseMode", Activity.MODE_PRIVATE);
			mPayMode = mPayModePreferences.getInt("paymode", 999);
			mIsThirdMode = mPayModePreferences.getBoolean("isthird", false);
		} else {
			mPayMode = 999;
			mIsThirdMode = false;
		}
	}

	protected void savePayMode() {

		if (mIsSaveMode) {
			// Saving always sets third mode to true before the flag is written together with
			// mPayMode.
			mIsThirdMode = true;
			SharedPreferences.Editor payModeEdit = mPayModePreferences.edit();
			payModeEdit.putBoolean("isthird", mIsThirdMode);
			payModeEdit.putInt("paymode", mPayMode);
			payModeEdit.commit();
		}
		PhoenixUtil.Log("mPayMode = " + mPayMode);
	}

	public void initPayAmount(int maxAmount, int maxAmountNum) {

		mAmountPreferences = getActivity().getSharedPreferences("PayAmount", Activity.MODE_PRIVATE);
		mAmount = mAmountPreferences.getInt("amount", 0);
		mAmountNum = mAmountPreferences.getInt("amountnum", 0);
		mMaxAmount = maxAmount;
		mMaxAmountNum = maxAmountNum;
	}

	public void updataPayAmount(int amount) {

		// Example: a stored total of 300 over 2 payments plus an amount of 50 becomes 350 over 3,
		// and both values are committed.
		mAmount += amount;
		mAmountNum++;
		SharedPreferences.Editor edit = mAmountPreferences.edit();
		edit.putInt("amount", mAmount);
		edit.putInt("amountnum", mAmountNum);
		edit.commit();
	}

	public int getAmount() {

		return mAmount;
	}

	public int getAmountNum() {

		return mAmountNum;
	}
}
