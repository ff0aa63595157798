/*
 * Reads SIM and device identifiers through the system TelephonyManager and maps the SIM operator
 * code to one of the carrier tags cm, cu or ct. getInstance creates a single shared instance
 * lazily from the first context passed, and later contexts are ignored.
 */
package com.miterix.sdk.tools;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class SIMCardInfo {
	public final static String SIM_CM = "cm";// China Mobile
	public final static String SIM_CU = "cu";// China Unicom
	public final static String SIM_CT = "ct";// China Telecom
	public final static String SIM_NONE = "none";

	public final static String tag = "SIMCardInfo";

	private static final String CM_46000 = "46000"; // China Mobile
	private static final String CM_46002 = "46002"; // China Mobile
	private static final String CM_46007 = "46007"; // China Mobile
	private static final String CU_46001 = "46001"; // China Unicom
	private static final String CU_46006 = "46006"; // China Unicom
	private static final String CT_46003 = "46003"; // China Telecom

	private static SIMCardInfo mSIMCardInfo;
	//系统服务
	private TelephonyManager mTMgr;
	private Context mContext;
	
	/**
	 * Not synchronized; the first caller's context stays in the static instance.
	 */
	public static SIMCardInfo getInstance(Context context) {
		if (mSIMCardInfo == null)
			mSIMCardInfo = new SIMCardInfo(context);
		return mSIMCardInfo;
	}
	
	public SIMCardInfo(Context context) {
		mContext = context;
		mTMgr =(TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getIMSI() {
		return mTMgr.getSubscriberId();
	}

	public String getIMEI() {
		return mTMgr.getDeviceId();
	}

	public String getNumber() {
		return mTMgr.getLine1Number();
	}

	/**
	 * Checks getSimOperator first and falls back to the subscriber id prefix only when the
	 * operator string is empty. Any unrecognized code, and a null manager, return SIM_CM. For
	 * example, operator "46001" gives "cu", while an empty operator with a subscriber id starting
	 * "46003" gives "ct".
	 */
	public String getProvidersID() {
		String ret = SIM_CM;
		if (mTMgr == null)
			return ret;
		String operator = mTMgr.getSimOperator();
		Log.e(tag, "operator="+operator);
		if (!TextUtils.isEmpty(operator)) {
			if (operator.equals(CM_46000) || operator.equals(CM_46002)|| operator.equals(CM_46007)) {
				ret = SIM_CM;
			}else if (operator.equals(CU_46001) || operator.equals(CU_46006)) {
				ret = SIM_CU;
			}else if (operator.equals(CT_46003)) {
				ret = SIM_CT;
			}
		}else {
			String subscribeId = mTMgr.getSubscriberId();
			Log.d(tag, "subscribeId="+subscribeId);
			if (!TextUtils.isEmpty(subscribeId)) {
				if (subscribeId.startsWith(CM_46000)
						|| subscribeId.startsWith(CM_46002) || subscribeId.startsWith(CM_46007)) {
					ret = SIM_CM;
				} else if (subscribeId.startsWith(CU_46001) || subscribeId.startsWith(CU_46006)) {
					ret = SIM_CU;
				} else if (subscribeId.startsWith(CT_46003)) {
					ret = SIM_CT;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns TelephonyManager's SIM state constant unchanged.
	 */
	public int getSIMCardState() {
		return mTMgr.getSimState();
	}
}
