/*
 * Holds one billing point read from pncInfo.data: its name, price, description and count, an app
 * id and key, and a separate pay code for each channel. The constructor gives every string field
 * the default text phoenix, except itemDes, and sets the count to 1. Any attribute missing from a
 * paycode element therefore keeps its default after PhoenixPayDataReader.parse.
 */
package com.miterix.base;

/**
 * 计费点参数相关
 */
public class PhoenixPayDataInfo{
	/********MM ID相关********/
	private String mmappid;
	private String mmappkey;
	
	/**
	 * 计费点名
	 */
	private String itemName;
	
	/**
	 * 计费点价格
	 */
	private String itemPrice;
	
	private String cmPayCode;
	private String cuPayCode;
	private String ctPayCode;
	private String cmgcPayCode;
	
	/**
	 * 百度
	 */
	private String baiduPayCode;
	
	/**
	 * 其他计费点
	 */
	private String otherPayCode;
	/**
	 * 谷歌计费点
	 */
	private String googlePayCode;
	
	/**
	 * GoodsId
	 */
	private String goodsId;
	
	/**
	 * mi计费点ID
	 */
	private String miPayCode;
	
	private String yyhPayCode;
	
	private String itemDes;
	
	/**
	 * Defaults to 1; the reader also falls back to 1 when the count attribute cannot be turned
	 * into an integer.
	 */
	private int itemCount;
	

	/**
	 * Every field is set here, so each getter returns a non-null value right after construction.
	 */
	public PhoenixPayDataInfo (){
		setMMAppId("phoenix");
		setMMAppKey("phoenix");
		setCmPayCode("phoenix");
		setCuPayCode("phoenix");
		setCtPayCode("phoenix");
		setCmgcPayCode("phoenix");
		setOtherPayCode("phoenix");
		setBaiduPayCode("phoenix");
		setMiPayCode("phoenix");
		setYyhPayCode("phoenix");
		setGoodsId("phoenix");
		setGooglePayCode("phoenix");
		setItemName("phoenix");
		setItemPrice("phoenix");
		// Stores the four-letter text null, not a null reference, so getItemDes returns a string
		// unless a caller passes null to the setter.
		setItemDes("null");
		setItemCount(1);
	}
	
	/**
	 * Used by the reader to log each stored entry; it leaves out the description, count, app id
	 * and app key.
	 */
	@Override
	public String toString() {
		return "itemName = " + itemName + ", itemPrice = " + itemPrice + ", cm = " + cmPayCode + ", cu = " + cuPayCode + ", ct = " + ctPayCode
				+ ", cmgc = " + cmgcPayCode + ", baidu = " + baiduPayCode + ", mi = " + miPayCode + ", yyh = " + yyhPayCode + ", google = " + googlePayCode +  ", other = " + otherPayCode + ", goodsId = " + goodsId;
	}
	
	public void setMMAppId(String id) {
		this.mmappid = id;
	}
	
	public String getMMAppId() {
		return mmappid;
	}
	
	public void setMMAppKey(String key) {
		this.mmappkey = key;
	}
	
	public String getMMAppKey() {
		return mmappkey;
	}
	
	public String getCmPayCode() {
		return cmPayCode;
	}
	public void setCmPayCode(String cmPayCode) {
		this.cmPayCode = cmPayCode;
	}
	public String getCuPayCode() {
		return cuPayCode;
	}
	public void setCuPayCode(String cuPayCode) {
		this.cuPayCode = cuPayCode;
	}
	public String getCtPayCode() {
		return ctPayCode;
	}
	public void setCtPayCode(String ctPayCode) {
		this.ctPayCode = ctPayCode;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getItemPrice() {
		return itemPrice;
	}
	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}
	public String getCmgcPayCode() {
		return cmgcPayCode;
	}
	public void setCmgcPayCode(String cmgcPayCode) {
		this.cmgcPayCode = cmgcPayCode;
	}
	
	public String getOtherPayCode() {
		return otherPayCode;
	}
	
	public void setOtherPayCode(String otherPayCode) {
		this.otherPayCode = otherPayCode;
	}
	
	public String getBaiduPayCode() {
		return baiduPayCode;
	}
	
	public void setBaiduPayCode(String baiduPayCode) {
		this.baiduPayCode = baiduPayCode;
	}
	
	public String getGoodsId() {
		return goodsId;
	}
	
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getMiPayCode() {
		return miPayCode;
	}
	
	public void setMiPayCode(String miPayCode) {
		this.miPayCode = miPayCode;
	}

	public String getYyhPayCode() {
		return yyhPayCode;
	}

	public void setYyhPayCode(String yyhPayCode) {
		this.yyhPayCode = yyhPayCode;
	}
	
	public String getGooglePayCode() {
		return googlePayCode;
	}
	
	public void setGooglePayCode(String googlePayCode) {
		this.googlePayCode = googlePayCode;
	}
	
	public String getItemDes() {
		return itemDes;
	}

	public void setItemDes(String itemDes) {
		this.itemDes = itemDes;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

}
