/*
 * Mutable record of one order: the order id set by this code, one returned order id for each
 * carrier channel, and two extension fields. The constructor sets all six fields to null, so each
 * getter returns null until its setter has run. The setters store whatever they are given, without
 * any checks.
 */
package com.miterix.base;

/**
 * 订单信息
 *
 */
public class PhoenixPayOrderInfo{
	
	/**
	 * 自己定订单号
	 */
	private String mOrderId;
	
	/**
	 * 移动返回订单号
	 */
	private String mCmOrderId;
	
	/**
	 * 联通返回订单号
	 */
	private String mCuOrderId;
	
	/**
	 * 电信返回订单号
	 */
	private String mCtOrderId;
	
	/**
	 * 扩展字段1
	 */
	private String mExt1;
	
	/**
	 * 扩展字段2
	 */
	private String mExt2;
	
	public PhoenixPayOrderInfo (){
		setCmOrderId(null);
		setCuOrderId(null);
		setCtOrderId(null);
		setOrderId(null);
		setExt1(null);
		setExt2(null);
	}
	
	public String getOrderId() {
		return mOrderId;
	}

	public void setOrderId(String mOrderId) {
		this.mOrderId = mOrderId;
	}

	public String getCmOrderId() {
		return mCmOrderId;
	}

	public void setCmOrderId(String mCmOrderId) {
		this.mCmOrderId = mCmOrderId;
	}

	public String getCuOrderId() {
		return mCuOrderId;
	}

	public void setCuOrderId(String mCuOrderId) {
		this.mCuOrderId = mCuOrderId;
	}

	public String getCtOrderId() {
		return mCtOrderId;
	}

	public void setCtOrderId(String mCtOrderId) {
		this.mCtOrderId = mCtOrderId;
	}

	public String getExt1() {
		return mExt1;
	}
	
	public void setExt1(String mExt1) {
		this.mExt1 = mExt1;
	}
	
	public String getExt2() {
		return mExt2;
	}
	
	public void setExt2(String mExt2) {
		this.mExt2 = mExt2;
	}
}
