/*
 * Reads telephony data through TelephonyManager: subscriber and device identifiers, a SIM status
 * that folds in airplane mode, an operator code from a carrier string, and a province code taken
 * from two digits of the SIM serial number. getAreaCode picks the carrier through checkSimCode,
 * then runs checkCMArea or checkCUArea and stores the answer in mAreaCode, which persists across
 * calls. getInstance keeps one lazily built instance tied to the application context. The
 * constructor is also public, so separate instances can exist.
 */
package com.miterix.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceInfo {
	private Context mContext;  
	private TelephonyManager mTMgr;
	/**
	 * Created by the first getInstance call; the context passed then is the one every later caller
	 * shares.
	 */
	private static DeviceInfo sDeviceInfo;
	/**
	 * Starts at -1, the same value as AREACODE_Unkown, and keeps the last result of getAreaCode.
	 */
	private int mAreaCode = -1;
	/**
	 * Only read and written through isHasInfo and setHasInfo; nothing else in this class changes
	 * it.
	 */
	private boolean mHasInfo = false;
	
	public DeviceInfo(Context context) {
		// Holding the application context rather than the caller's keeps a shared instance from
		// pinning an activity.
		mContext = context.getApplicationContext();
	    mTMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);  
	}
	
	public static DeviceInfo getInstance(Context context) {
		if(sDeviceInfo == null) {
			sDeviceInfo = new DeviceInfo(context);
		}
		return sDeviceInfo;
	}
	
	/**
	 * These TelephonyManager reads need phone-state permission and can return null, for example
	 * with no SIM inserted.
	 */
	public String getIMSI() {
	    String IMSI = mTMgr.getSubscriberId();  
	    return IMSI;  
	}   
	  
	public String getIMEI() {  
	    String IMEI = mTMgr.getDeviceId();
	    return IMEI;  
	}  
	
	public String getNumber() {
		String NUMBER = mTMgr.getLine1Number();
		return NUMBER;
	}
	
	/**
	 * Raw TelephonyManager SIM state, unlike getSimState, which maps it to PhoenixCode values.
	 */
	public int getSIMCardState() {
		return mTMgr.getSimState();
	}
	
	public int getSimState() {
		int nState = mTMgr.getSimState();
		
		PhoenixUtil.Log("simState = " + nState);
		// Airplane mode is checked first, so it wins (2) even when the SIM reports ready.
		// Otherwise only SIM_STATE_READY gives 1, and every other state, such as absent or locked,
		// gives 3.
		if(isAirplaneModeOn(mContext)) {
			PhoenixUtil.Log("AirplaneMode = On");
			return PhoenixCode.SIMCARD_STATE_ONAIR;
		}
		
		if(nState != TelephonyManager.SIM_STATE_READY) {
			return PhoenixCode.SIMCARD_STATE_UNKNOW;
		}
		return PhoenixCode.SIMCARD_STATE_OK;
	}
	
	/**
	 * The annotation silences lint for Settings.Global, which is reached only when SDK_INT is 17
	 * or higher; older releases keep the flag in Settings.System. A missing setting reads as 0,
	 * and any nonzero value counts as on. Uses the context argument, not mContext.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) 
	public boolean isAirplaneModeOn(Context context) {  
        int airPlaneMode = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
        	PhoenixUtil.Log("isAirplaneModeOn < API 17");
            airPlaneMode = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0);
        } else {
        	PhoenixUtil.Log("isAirplaneModeOn > API 17");
            airPlaneMode = Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0);
        }  
        return airPlaneMode == 0 ? false : true;
    }  
	
	
	/**
	 * Matches the lowercase strings exactly and falls back to SIMCODE_CM (1) for anything else,
	 * including "CM" or SIM_UNKNOW. A null argument throws.
	 */
	public int checkSimCode(String simCode) {
		if (simCode.equals(PhoenixCode.SIM_CM)) {
			return PhoenixCode.SIMCODE_CM;  
		} else if (simCode.equals(PhoenixCode.SIM_CU)){
			return PhoenixCode.SIMCODE_CU;
		} else if (simCode.equals(PhoenixCode.SIM_CT)) {
			return PhoenixCode.SIMCODE_CT;
		}

		return PhoenixCode.SIMCODE_CM;
    }
	
	/**
	 * Same matching as checkSimCode, but an unmatched string yields SIMCODE_UNKNOW (4) instead of
	 * the CM code.
	 */
	public int getOperatorCode(String simCode) {
		if (simCode.equals(PhoenixCode.SIM_CM)) {
			return PhoenixCode.SIMCODE_CM;  
		} else if (simCode.equals(PhoenixCode.SIM_CU)){
			return PhoenixCode.SIMCODE_CU;
		} else if (simCode.equals(PhoenixCode.SIM_CT)) {
			return PhoenixCode.SIMCODE_CT;
		}

		return PhoenixCode.SIMCODE_UNKNOW;
	}
	
	
	/**
	 * Because checkSimCode maps unknown carriers to CM, they are read with the CM layout. The CT
	 * case leaves mAreaCode untouched: after a "cm" call that returned 9, a "ct" call returns 9
	 * again, and on a fresh instance it returns -1.
	 */
	public int getAreaCode(String simCode) {
		switch (checkSimCode(simCode)) {
			case PhoenixCode.SIMCODE_CM:
				mAreaCode = checkCMArea();
				break;
			case PhoenixCode.SIMCODE_CU:
				mAreaCode = checkCUArea();
				break;
			case PhoenixCode.SIMCODE_CT:
				break;
			default:
				mAreaCode = PhoenixCode.AREACODE_Unkown;
				break;
		}
		
		return mAreaCode;
	}
	
	/**
	 * Reads the two characters at indexes 8 and 9 of the SIM serial number, so at least 10
	 * characters are required.
	 */
	public int checkCMArea() {
		int iResultCode = PhoenixCode.AREACODE_Unkown;
		
		String ICCID = mTMgr.getSimSerialNumber();
        String mArea_Id = "";
        String mArea = "";
        
        if (TextUtils.isEmpty(ICCID))
            return PhoenixCode.AREACODE_Unkown;
        
        PhoenixUtil.Log("ICCID:" + ICCID);
        if (ICCID.length() < 10) {
            return PhoenixCode.AREACODE_Unkown;
        }
        
        int resultIntPoint;
        try {
        	mArea_Id = ICCID.substring(8, 10);
        } catch (Exception e) {
        	return PhoenixCode.AREACODE_Unkown;
        }
        
        
        // Slot numbers run 1 to 31 but are not the PhoenixCode values: slot 1 gives
        // AREACODE_BeiJing (2), and slot 19 gives AREACODE_GuangDong (13). Slot 0 or anything
        // above 31 falls to the default and stays -1.
        if (PhoenixUtil.isNumeric(mArea_Id.trim())) {
        	resultIntPoint = 0; 
        	try {
            	resultIntPoint = Integer.parseInt(mArea_Id.trim());
            } catch (Exception e) {
            	return PhoenixCode.AREACODE_Unkown;
            }
        	
	        switch (resultIntPoint) {
			case 1:
				mArea = "北京";
				iResultCode = PhoenixCode.AREACODE_BeiJing;
				break;
			case 2:
				mArea = "天津";
				iResultCode = PhoenixCode.AREACODE_TianJing;
				break;
			case 3:
				mArea = "河北";
				iResultCode = PhoenixCode.AREACODE_HeBei;
				break;
			case 4:
				mArea = "山西";
				iResultCode = PhoenixCode.AREACODE_ShanXi;
				break;
			case 5:
				mArea = "内蒙古";
				iResultCode = PhoenixCode.AREACODE_NeiMengGu;
				break;
			case 6:
				mArea = "辽宁";
				iResultCode = PhoenixCode.AREACODE_LiaoNing;
				break;
			case 7:
				mArea = "吉林";
				iResultCode = PhoenixCode.AREACODE_JiLin;
				break;
			case 8:
				mArea = "黑龙江";
				iResultCode = PhoenixCode.AREACODE_HeiLongJiang;
				break;
			case 9:
				mArea = "上海";
				iResultCode = PhoenixCode.AREACODE_ShangHai;
				break;
			case 10:
				mArea = "江苏";
				iResultCode = PhoenixCode.AREACODE_JiangSu;
				break;
			case 11:
				mArea = "浙江";
				iResultCode = PhoenixCode.AREACODE_ZheJiang;
				break;
			case 12:
				mArea = "安徽";
				iResultCode = PhoenixCode.AREACODE_AnHui;
				break;
			case 13:
				mArea = "福建";
				iResultCode = PhoenixCode.AREACODE_FuJian;
				break;
			case 14:
				mArea = "江西";
				iResultCode = PhoenixCode.AREACODE_JiangXi;
				break;
			case 15:
				mArea = "山东";
				iResultCode = PhoenixCode.AREACODE_ShanDong;
				break;
			case 16:
				mArea = "河南";
				iResultCode = PhoenixCode.AREACODE_HeNan;
				break;
			case 17:
				mArea = "湖北";
				iResultCode = PhoenixCode.AREACODE_HuBei;
				break;
			case 18:
				mArea = "湖南";
				iResultCode = PhoenixCode.AREACODE_HuNan;
				
				break;
			case 19:
				mArea = "广东";
				iResultCode = PhoenixCode.AREACODE_GuangDong;
				break;
			case 20:
				mArea = "广西";
				iResultCode = PhoenixCode.AREACODE_GuangXi;
				break;
			case 21:
				mArea = "海南";
				iResultCode = PhoenixCode.AREACODE_HaiNai;
				break;
			case 22:
				mArea = "四川";
				iResultCode = PhoenixCode.AREACODE_SiChuan;
				break;
			case 23:
				mArea = "贵州";
				iResultCode = PhoenixCode.AREACODE_GuiZhou;
				break;
			case 24:
				mArea = "云南";
				iResultCode = PhoenixCode.AREACODE_YunNan;
				break;
			case 25:
				mArea = "西藏";
				iResultCode = PhoenixCode.AREACODE_XiZang;
				break;
			case 26:
				mArea = "陕西";
				iResultCode = PhoenixCode.AREACODE_SX;
				break;
			case 27:
				mArea = "甘肃";
				iResultCode = PhoenixCode.AREACODE_GanSu;
				break;
			case 28:
				mArea = "青海";
				iResultCode = PhoenixCode.AREACODE_QingHai;
				break;
			case 29:
				mArea = "宁夏";
				iResultCode = PhoenixCode.AREACODE_NingXia;
				break;
			case 30:
				mArea = "新疆";
				iResultCode = PhoenixCode.AREACODE_XinJiang;
				break;
			case 31:
				mArea = "重庆";
				iResultCode = PhoenixCode.AREACODE_ChongQing;
				break;
			default:
				mArea = "未知";
				break;
	        }
	        // The province name is only logged; the caller gets the PhoenixCode constant.
	        PhoenixUtil.Log("地区ID:" + mArea_Id);
	        PhoenixUtil.Log("地区:" + mArea);
        } else {
        	iResultCode = PhoenixCode.AREACODE_Unkown;
        }
        return iResultCode;
	}
	
	/**
	 * Same flow as checkCMArea, but reads indexes 9 and 10, so it needs 11 characters, and uses a
	 * scattered set of two-digit codes.
	 */
	public int checkCUArea() {
		int iResultCode = PhoenixCode.AREACODE_Unkown;
		
		String ICCID = mTMgr.getSimSerialNumber();
        String mArea_Id = "";
        String mArea = "";
        
        if (TextUtils.isEmpty(ICCID))
            return PhoenixCode.AREACODE_Unkown;
        
        PhoenixUtil.Log("ICCID:" + ICCID);
        if (ICCID.length() < 11) {
            return PhoenixCode.AREACODE_Unkown;
        }
        
        int resultIntPoint;
        try {
        	mArea_Id = ICCID.substring(9, 11);
        } catch (Exception e) {
        	return PhoenixCode.AREACODE_Unkown;
        }
        
        if(PhoenixUtil.isNumeric(mArea_Id.trim())) {
        	resultIntPoint = 0; 
        	try {
            	resultIntPoint = Integer.parseInt(mArea_Id.trim());
            } catch (Exception e) {
            	return PhoenixCode.AREACODE_Unkown;
            }
        	
	        // Codes are not in order and cover 10 to 97 with gaps: 51 gives AREACODE_GuangDong
	        // (13), 97 gives AREACODE_HeiLongJiang (31), and an unlisted code such as 12 stays -1.
	        switch (resultIntPoint) {
			case 11:
				mArea = "北京";
				iResultCode = PhoenixCode.AREACODE_BeiJing;
				break;
			case 31:
				mArea = "上海";
				iResultCode = PhoenixCode.AREACODE_ShangHai;
				break;
			case 13:
				mArea = "天津";
				iResultCode = PhoenixCode.AREACODE_TianJing;
				break;
			case 81:
				mArea = "四川";
				iResultCode = PhoenixCode.AREACODE_SiChuan;
				break;
			case 17:
				mArea = "山东";
				iResultCode = PhoenixCode.AREACODE_ShanDong;
				break;
			case 51:
				mArea = "广东";
				iResultCode = PhoenixCode.AREACODE_GuangDong;
				break;
			case 59:
				mArea = "广西";
				iResultCode = PhoenixCode.AREACODE_GuangXi;
				break;
			case 71:
				mArea = "湖北";
				iResultCode = PhoenixCode.AREACODE_HuBei;
				break;
			case 34:
				mArea = "江苏";
				iResultCode = PhoenixCode.AREACODE_JiangSu;
				break;
			case 84:
				mArea = "陕西";
				iResultCode = PhoenixCode.AREACODE_SX;
				break;
			case 75:
				mArea = "江西";
				iResultCode = PhoenixCode.AREACODE_JiangXi;
				break;
			case 85:
				mArea = "贵州";
				iResultCode = PhoenixCode.AREACODE_GuiZhou;
				break;
			case 83:
				mArea = "重庆";
				iResultCode = PhoenixCode.AREACODE_ChongQing;
				break;
			case 38:
				mArea = "福建";
				iResultCode = PhoenixCode.AREACODE_FuJian;
				break;
			case 76:
				mArea = "河南";
				iResultCode = PhoenixCode.AREACODE_HeNan;
				break;
			case 36:
				mArea = "浙江";
				iResultCode = PhoenixCode.AREACODE_ZheJiang;
				break;
			case 18:
				mArea = "河北";
				iResultCode = PhoenixCode.AREACODE_HeBei;
				break;
			case 19:
				mArea = "山西";
				iResultCode = PhoenixCode.AREACODE_ShanXi;
				break;
			case 86:
				mArea = "云南";
				iResultCode = PhoenixCode.AREACODE_YunNan;
				break;
			case 88:
				mArea = "宁夏";
				iResultCode = PhoenixCode.AREACODE_NingXia;
				break;
			case 89:
				mArea = "新疆";
				iResultCode = PhoenixCode.AREACODE_XinJiang;
				break;
			case 87:
				mArea = "甘肃";
				iResultCode = PhoenixCode.AREACODE_GanSu;
				break;
			case 50:
				mArea = "海南";
				iResultCode = PhoenixCode.AREACODE_HaiNai;
				break;
			case 74:
				mArea = "湖南";
				iResultCode = PhoenixCode.AREACODE_HuNan;
				break;
			case 10:
				mArea = "内蒙古";
				iResultCode = PhoenixCode.AREACODE_NeiMengGu;
				break;
			case 90:
				mArea = "吉林";
				iResultCode = PhoenixCode.AREACODE_JiLin;
				break;
			case 91:
				mArea = "辽宁";
				iResultCode = PhoenixCode.AREACODE_LiaoNing;
				break;
			case 79:
				mArea = "西藏";
				iResultCode = PhoenixCode.AREACODE_XiZang;
				break;
			case 70:
				mArea = "青海";
				iResultCode = PhoenixCode.AREACODE_QingHai;
				break;
			case 30:
				mArea = "安徽";
				iResultCode = PhoenixCode.AREACODE_AnHui;
				break;
			case 97:
				mArea = "黑龙江";
				iResultCode = PhoenixCode.AREACODE_HeiLongJiang;
				break;
			default:
				mArea = "未知";
				break;
	        }
	        PhoenixUtil.Log("地区ID:" + mArea_Id);
	        PhoenixUtil.Log("地区:" + mArea);
        } else {
        	iResultCode = PhoenixCode.AREACODE_Unkown;
        }
        return iResultCode;
	}

	public String getDeviceInfo() {
		// Java string concatenation turns a null identifier into the text "null" rather than
		// failing.
		return "IMSI = " + getIMSI() + ",IMEI = " + getIMEI() + ",Sim = " + mTMgr.getSimSerialNumber();
	}
	
	public boolean isHasInfo() {
		return mHasInfo;
	}

	public void setHasInfo(boolean mHasInfo) {
		this.mHasInfo = mHasInfo;
	}
	
	/**
	 * Always returns SIM_CM, whatever SIM is inserted.
	 */
	public String getProvidersID()
	{
		return PhoenixCode.SIM_CM;
	}
}
