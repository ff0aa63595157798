/*
 * A plain holder for per-app SDK settings: identifiers, keys, URLs, flags, an amount and a map of
 * PhoenixPayDataInfo keyed by string. Every getter returns its field as stored, and every setter
 * overwrites it with no check or conversion. Fields never set read as null, false or 0. No method
 * depends on another, so they can be called in any order.
 */
package com.dradebex.base;

import com.miterix.base.PhoenixPayDataInfo;

import java.util.HashMap;

public class ComponentSdkInfo {

	private String appId;
	private String appKey;
	private String merchantId;
	private String merchantPasswd;
	private String gameName;
	private String appSecret;
	private String wxAppId;
	private String mAskPayurl;
	private String mPartner;
	private String mSeller;
	private String mPrivateKey;
	private String googleKey;
	private String mPublicKey;
	private String verCode;
	/**
	 * Defaults to false; it is read through isIsLandscape, a name callers must use exactly as
	 * written.
	 */
	private boolean isLandscape;
	private String notifyurl;
	private String channelId;
	private boolean debug;
	/**
	 * Defaults to false and is read through isWxPay, not a get-style accessor.
	 */
	private boolean mWxPay;

	private String mCpId;
	private String mPayId;
	private String mProvider;
	private String mBuoyPirvateKey;

	/**
	 * Kept apart from the mAmount total in DradeBexBase; setting one never changes the
	 * other.
	 */
	private int mAmount;
	/**
	 * Stays null until setInfoMaps is called, so callers of getInfoMaps must handle null.
	 */
	private HashMap<String, PhoenixPayDataInfo> infoMaps;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public boolean isIsLandscape() {
		return isLandscape;
	}

	public void setIsLandscape(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}

	public String getNotifyurl() {
		return notifyurl;
	}

	public void setNotifyurl(String notifyurl) {
		this.notifyurl = notifyurl;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getGoogleKey() {
		return googleKey;
	}

	public void setGoogleKey(String googleKey) {
		this.googleKey = googleKey;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * Returns the same map instance that was passed to setInfoMaps, so changes made through either
	 * reference are seen by both.
	 */
	public HashMap<String, PhoenixPayDataInfo> getInfoMaps() {
		return infoMaps;
	}

	public void setInfoMaps(HashMap<String, PhoenixPayDataInfo> infoMaps) {
		this.infoMaps = infoMaps;
	}

	/**
	 * The accessor names drop the m prefix, but they read and write mPublicKey.
	 */
	public String getPublicKey() {
		return mPublicKey;
	}

	public void setPublicKey(String publicKey) {
		this.mPublicKey = publicKey;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public String getWxAppId() {
		return wxAppId;
	}

	public void setWxAppId(String wxAppId) {
		this.wxAppId = wxAppId;
	}

	/**
	 * Returns only this holder's amount, which is 0 until setAmount is called.
	 */
	public int getAmount() {
		return mAmount;
	}

	public void setAmount(int mAmount) {
		this.mAmount = mAmount;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantPasswd() {
		return merchantPasswd;
	}

	public void setMerchantPasswd(String merchantPasswd) {
		this.merchantPasswd = merchantPasswd;
	}

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public String getCpId() {
		return mCpId;
	}

	public void setCpId(String mCpId) {
		this.mCpId = mCpId;
	}

	public String getPayId() {
		return mPayId;
	}

	public void setPayId(String mPayId) {
		this.mPayId = mPayId;
	}

	public String getProvider() {
		return mProvider;
	}

	public void setProvider(String mProvider) {
		this.mProvider = mProvider;
	}

	/**
	 * Reads mServiceTel, which is declared below these accessors; field order does not matter to
	 * instance methods in Java.
	 */
	public String getServiceTel() {
		return mServiceTel;
	}

	public void setServiceTel(String mServiceTel) {
		this.mServiceTel = mServiceTel;
	}

	/**
	 * Defaults to null until setServiceTel is called.
	 */
	private String mServiceTel;

	/**
	 * The accessor names repeat the field's spelling, BuoyPirvateKey, so rename all three together
	 * or none.
	 */
	public String getBuoyPirvateKey() {
		return mBuoyPirvateKey;
	}

	public void setBuoyPirvateKey(String mBuoyPirvateKey) {
		this.mBuoyPirvateKey = mBuoyPirvateKey;
	}

	public boolean isWxPay() {
		return mWxPay;
	}

	public void setWxPay(boolean mWxPay) {
		this.mWxPay = mWxPay;
	}

	public String getAskPayurl() {
		return mAskPayurl;
	}

	public void setAskPayurl(String mAskPayurl) {
		this.mAskPayurl = mAskPayurl;
	}

	public String getPartner() {
		return mPartner;
	}

	public void setPartner(String mPartner) {
		this.mPartner = mPartner;
	}

	public String getSeller() {
		return mSeller;
	}

	public void setSeller(String mSeller) {
		this.mSeller = mSeller;
	}

	public String getPrivateKey() {
		return mPrivateKey;
	}

	public void setPrivateKey(String mPrivateKey) {
		this.mPrivateKey = mPrivateKey;
	}

}
