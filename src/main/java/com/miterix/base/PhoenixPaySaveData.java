/*
 * Tracks how much has been spent today and this month, keeps it in the private SharedPreferences
 * file userPaydData, and answers whether more spending is allowed. Days and months are held as
 * yyyyMMdd and yyyyMM integers. A stored period older than the current one resets its counter,
 * both at load and before each update. updataPayData adds a price to both counters and writes all
 * four values, and isPay compares the counters with the limits: 200 a day and 1000 a month unless
 * the setters change them.
 */
package com.miterix.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhoenixPaySaveData {
	
	private SharedPreferences mUserPayDataPreferences ;
	
	private int mDayMaxPay; // 日上限
	private int mMonMaxPay;	// 月上限
	
	private int mPayMon;	// 月已经消费
	private int mPayDay;	// 日已经消费
	
	private int mDayTime;	// 日时间
	private int mMonTime;	// 月时间
	
	private Context mContext;
	
	private final static int MAX_PAYDAY = 200;
	private final static int MAX_PAYMON = 1000;
	
	/**
	 * SimpleDateFormat uses the default time zone and is not thread-safe, so calls from several
	 * threads must not overlap.
	 */
	Format formatDay = new SimpleDateFormat("yyyyMMdd");
	Format formatMon = new SimpleDateFormat("yyyyMM");
	
	
	public PhoenixPaySaveData(Context context){
		mContext = context.getApplicationContext();
		initData();
	}
	
	
	private void initData(){
		mDayMaxPay = MAX_PAYDAY;
		mMonMaxPay = MAX_PAYMON;
		mUserPayDataPreferences = mContext.getSharedPreferences("userPaydData", Context.MODE_PRIVATE);
		
		mPayMon = mUserPayDataPreferences.getInt("paymon", 0);
		mPayDay = mUserPayDataPreferences.getInt("payday", 0);
		mDayTime = mUserPayDataPreferences.getInt("daytime", 0);
		mMonTime = mUserPayDataPreferences.getInt("montime", 0);
		//刷新信息
		if(getCurrentDay() > mDayTime){
			mPayDay = 0;
		}
		if(getCurrentMon() > mMonTime){
			mPayMon = 0;
		}
	}
	
	/**
	 * 增加计费点价格
	 */
	public void updataPayData(int price){
		//刷新信息
		if(getCurrentDay() > mDayTime){
			mPayDay = 0;
		}
		if(getCurrentMon() > mMonTime){
			mPayMon = 0;
		}
		
		// The period stamps are refreshed only here and at load. If the object lives past
		// midnight, isPay keeps seeing the old totals until the next update.
		mDayTime = getCurrentDay();
		mMonTime = getCurrentMon();
		mPayDay += price;
		mPayMon += price;
		SharedPreferences.Editor et = mUserPayDataPreferences.edit();
		et.putInt("paymon", mPayMon);
		et.putInt("payday", mPayDay);
		et.putInt("daytime", mDayTime);
		et.putInt("montime", mMonTime);
		et.commit();
	}
	
	
	/**
	 * Reaching a limit still allows payment; only going over it blocks. Example: mPayDay 200
	 * returns true and 201 returns false.
	 */
	public boolean isPay(){
		if(mPayMon > mMonMaxPay){
			return false;
		}else if(mPayDay > mDayMaxPay){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Writes the in-memory values as they are, without resetting any period.
	 */
	public void save(){
		SharedPreferences.Editor et = mUserPayDataPreferences.edit();
		et.putInt("paymon", mPayMon);
		et.putInt("payday", mPayDay);
		et.putInt("daytime", mDayTime);
		et.putInt("montime", mMonTime);
		et.commit();
	}
	
	private int getCurrentDay(){
		String day = formatDay.format(new Date());
		return Integer.valueOf(day);
	}
	
	private int getCurrentMon(){
		String month = formatMon.format(new Date());
		return Integer.valueOf(month);
	}
	
	public int getDayMaxPay() {
		return mDayMaxPay;
	}

	public void setDayMaxPay(int maxDayPay) {
		this.mDayMaxPay = maxDayPay;
	}

	public int getMonMaxPay() {
		return mMonMaxPay;
	}

	public void setMonMaxPay(int maxMonPay) {
		this.mMonMaxPay = maxMonPay;
	}
}
