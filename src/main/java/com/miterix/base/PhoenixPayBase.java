/*
 * Holds the shared billing state that a payment subclass works from: the pay-code table loaded
 * from the asset pncInfo.data, the detected carrier code, the pay mode, the chosen pay control and
 * a daily and monthly spending store. setContext must come first, because initBase reads the
 * assets, queries DeviceInfo and builds PhoenixPaySaveData from mContext. checkPayMode then
 * narrows mSimCode by the pay mode. initAreaInfo maps mSimCode, a pay type and a comma-separated
 * area string to mPayControl, which callers read through getPayControl.
 */
package com.miterix.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.miterix.common.DeviceInfo;
import com.miterix.common.PhoenixCode;
import com.miterix.common.PhoenixUtil;

import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class PhoenixPayBase{	
	
	protected PhoenixPayCallBack mPayCallBack;
	
	/**
	 * 上下文参数
	 */
	protected Context mContext;
	/**
	 * Created at the end of initBase, so getPaySaveData returns null until initBase has run.
	 */
	protected PhoenixPaySaveData mPaySaveDate;
	
	/**
	 * 运营商标识:0为未知  1为移动 2为联通 3为电信 4为不限制
	 */
	protected int mSimCode = 4; 
	
	/**
	 * Keyed by the decoded key attribute of each paycode element; stays null if loading the asset
	 * throws, so readers must check for null.
	 */
	public HashMap<String , PhoenixPayDataInfo>  mInfoMaps = null;
	
	/**
	 * 计费方式
	 * cmcu为移动、联通
	 * cmct为移动，电信
	 * cu为只启动联通
	 * ct为只启动电信
	 */
	protected String mPayMode = "three";
	
	
	public PhoenixPayBase() {
		
	}
	
	
	protected Context getContext(){
		return mContext;
	}
	
	
	protected void setContext(Context context){
		this.mContext = context;
	}
	
	
	/**
	 * Precondition: mContext must be an Activity, otherwise the cast throws ClassCastException.
	 */
	protected Activity getActivity(){
		return (Activity)mContext;
	}
	
	
	/**
	 * Loads the pay-code table first, then detects the carrier, then creates the spending store;
	 * all three steps need mContext set through setContext.
	 */
	protected void initBase(){
		initPayCode();
		
		DeviceInfo dInfo = DeviceInfo.getInstance(mContext);
		String prodiver = dInfo.getProvidersID();
		// A ready SIM gives the carrier and airplane mode keeps the default 4. Any other state
		// reads the carrier only when device info is still available.
		switch(dInfo.getSimState()){
			case PhoenixCode.SIMCARD_STATE_OK:
				mSimCode = dInfo.checkSimCode(prodiver);
				PhoenixUtil.Log("检查sim卡返回码: mSimCode = " + mSimCode);
				break;
			case PhoenixCode.SIMCARD_STATE_ONAIR:
				PhoenixUtil.Log("飞行模式");
				break;
			default:
				PhoenixUtil.Log("sim卡状态未知: mSimCode = " + mSimCode);
				if(dInfo.isHasInfo()){
					mSimCode = dInfo.checkSimCode(prodiver);
					PhoenixUtil.Log("可以获取sim卡信息: mSimCode =" + mSimCode);
				}
				break;
		}
		
		mPaySaveDate = new PhoenixPaySaveData(mContext);
	}
	
	
	/**
	 * Each failure is logged and swallowed, leaving mInfoMaps null; a SAXException from malformed
	 * XML is only printed, not logged.
	 */
	private void initPayCode(){
		try{
			
			mInfoMaps = PhoenixPayDataReader.parse(mContext , "pncInfo.data");
		}catch (IOException e) {
			e.printStackTrace();
			PhoenixUtil.Log("文件读取失败");
		}catch (ParserConfigurationException e) {
			e.printStackTrace();
			PhoenixUtil.Log("文件解析失败");
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Stores the mode and then adjusts mSimCode, so it must run after initBase has detected the
	 * carrier. Example: mode cmct with a SIMCODE_CU card sets mSimCode to 4, while mode cu forces
	 * SIMCODE_CU whatever card was found. Modes three, four, threecmgc and other, and any
	 * unrecognised string, leave mSimCode as detected. payMode must not be null, since equals is
	 * called on it.
	 */
	protected void checkPayMode(String payMode){
		 this.mPayMode = payMode;
		 if(mPayMode.equals("three")||mPayMode.equals("four") || mPayMode.equals("threecmgc")){
			 		return ;
			}else if(mPayMode.equals("cmcu")){
				switch (mSimCode) {
					case PhoenixCode.SIMCODE_CT:
						mSimCode = 4;
						break;
				}
			}else if(mPayMode.equals("cmct")){
				switch (mSimCode) {
					case PhoenixCode.SIMCODE_CU:
						mSimCode = 4;
						break;
				}
			}else if(mPayMode.equals("mm") || mPayMode.equals("cmgc")){
				switch (mSimCode) {
					case PhoenixCode.SIMCODE_CT:
					case PhoenixCode.SIMCODE_CU:
						mSimCode = 4;
						break;
				}
			}else if(mPayMode.equals("cu")){
				mSimCode = PhoenixCode.SIMCODE_CU;
			}else if(mPayMode.equals("ct")){
				mSimCode = PhoenixCode.SIMCODE_CT;
			}else if(mPayMode.equals("other")){
				
			}
			
	}
	
	/**
	 * 获得计费方式
	 * @return
	 */
	public String getPayMode(){
		return mPayMode;
	}
	
	
	/**
	 * 获得本地数据、根据本地数据进行判断是否能支付
	 * @return
	 */
	public PhoenixPaySaveData getPaySaveData(){
		return mPaySaveDate;
	}
	
	
	/**
	 * Defaults to PAYCONTROL_MM until initAreaInfo or setPayControl changes it.
	 */
	protected int mPayControl = PhoenixCode.PAYCONTROL_MM;
	
	/**
	 * 设置计费控制
	 * @param areaInfo  计费标识
	 */
	public void initAreaInfo(String areaInfo , int mPaytype){
		if(!TextUtils.isEmpty(areaInfo)){
			String[] areas = areaInfo.split(",");
			String allInfoCode = areas[0];
			String cuccInfoCode = areas[1];
			String ctccInfoCode = areas[2];
			String cmccInfoCode = areas[3];
			String cmccGatewayCode = areas[4];
			String alipayInfoCode = areas[5];
			
			// For carriers not listed, and for a SIMCODE_CM card whose mPaytype is outside 1 to 4,
			// mPayControl keeps its previous value.
			switch(mSimCode){
				case PhoenixCode.SIMCODE_CM://移动
					switch (mPaytype) {
						case 1:
							if ("cmgc".equals(allInfoCode)) {
								mPayControl = PhoenixCode.PAYCONTROL_JIDI;
							}else {
								mPayControl = PhoenixCode.PAYCONTROL_MM;
							}
							break;
						case 2:
							if ("cmgc".equals(allInfoCode)) {
								mPayControl = PhoenixCode.PAYCONTROL_JIDI;
							}else{
								if ("mm".equals(allInfoCode)) {
									mPayControl = PhoenixCode.PAYCONTROL_MM;
								}else {
									mPayControl = PhoenixCode.PAYCONTROL_THIRD;
								}
							}
							break;
						case 3:
							if ("other".equals(allInfoCode)) {
								mPayControl = PhoenixCode.PAYCONTROL_THIRD;
							}else {
								mPayControl = PhoenixCode.PAYCONTROL_JIDI;
							}
							break;
						case 4:
							if ("other".equals(allInfoCode)) {
								mPayControl = PhoenixCode.PAYCONTROL_THIRD;
							}else {
								mPayControl = PhoenixCode.PAYCONTROL_MM;
							}
							break;
					}
					break;
				case PhoenixCode.SIMCODE_CU://联通
					if("other".equals(cuccInfoCode)){
						mPayControl = PhoenixCode.PAYCONTROL_THIRD;
					}else{
						mPayControl = PhoenixCode.PAYCONTROL_UNIPAY;
					}
					break;
				case PhoenixCode.SIMCODE_CT://电信
					if("other".equals(ctccInfoCode)){
						mPayControl = PhoenixCode.PAYCONTROL_THIRD;
					}else{
						mPayControl = PhoenixCode.PAYCONTROL_EAGME;
					}
					break;
				default://其他
					break;
			}
		}
		// sim卡未就绪时统一设为5
		DeviceInfo dInfo = DeviceInfo.getInstance(mContext);
		// This check runs even when areaInfo is empty, so a SIM that is not ready always ends at
		// third-party pay.
		if (dInfo.getSimState() != PhoenixCode.SIMCARD_STATE_OK) {
			mPayControl = PhoenixCode.PAYCONTROL_THIRD;
		}
	}
	
	
	public int getPayControl(){
		return mPayControl;
	}
	
	
	public void setPayControl(int payControl){
		mPayControl = payControl;
	}
	
	
	protected String mProvider = null;
	protected String mServiceTel = null;
	

	public String getProvider() {
		return mProvider;
	}
	
	
	public void setProvider(String provider) {
		this.mProvider = provider;
	}
	
	
	public String getServiceTel() {
		return mServiceTel;
	}
	
	
	public void setServiceTel(String serviceTel) {
		this.mServiceTel = serviceTel;
	}
}
