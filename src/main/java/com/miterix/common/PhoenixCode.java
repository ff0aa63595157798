/*
 * Holds the shared constants the helpers exchange. These cover operator network strings, province
 * and carrier codes, SDK and payment-mode names, SIM states, payment results, dialog choices and
 * SDK event codes. Each group is its own numbering space and some values repeat across groups, so
 * a code only has meaning together with the method that produced it.
 */
package com.miterix.common;

public class PhoenixCode {
	
	/**
	 * Five-digit operator network strings, grouped under the CM, CU and CT name prefixes.
	 */
	public static final String CM_46000 = "46000";
	public static final String CM_46002 = "46002";
	public static final String CM_46007 = "46007";
	public static final String CM_46020 = "46020";
	
	public static final String CU_46001 = "46001";
	public static final String CU_46006 = "46006";
	public static final String CU_46009 = "46009";   
	
	public static final String CT_46003 = "46003";
	public static final String CT_46005 = "46005";
	public static final String CT_46011 = "46011";   
	public static final String CT_46099 = "46099";
	
	/**
	 * Returned by checkCMArea, checkCUArea and getAreaCode whenever no province matches; it also
	 * equals DeviceInfo's initial mAreaCode.
	 */
	public static final int AREACODE_Unkown = -1;
	
	/**
	 * Province codes 1 to 31 form their own numbering, which differs from the slot numbers read
	 * from the SIM serial. NoSIM at 999 sits outside that range.
	 */
	public static final int AREACODE_NeiMengGu = 1;
	public static final int AREACODE_BeiJing = 2;
	public static final int AREACODE_TianJing = 3;
	public static final int AREACODE_ShanDong = 4;
	public static final int AREACODE_HeBei = 5;
	public static final int AREACODE_ShanXi = 6;
	public static final int AREACODE_AnHui = 7;
	public static final int AREACODE_ShangHai = 8;
	public static final int AREACODE_JiangSu = 9;
	public static final int AREACODE_ZheJiang = 10;
	public static final int AREACODE_FuJian = 11;
	public static final int AREACODE_HaiNai = 12;
	public static final int AREACODE_GuangDong = 13;
	public static final int AREACODE_GuangXi = 14;
	public static final int AREACODE_QingHai = 15;
	public static final int AREACODE_HuBei = 16;
	public static final int AREACODE_HuNan = 17;
	public static final int AREACODE_JiangXi = 18;
	public static final int AREACODE_HeNan = 19;
	public static final int AREACODE_XiZang = 20;
	public static final int AREACODE_SiChuan = 21;
	public static final int AREACODE_ChongQing = 22;
	public static final int AREACODE_SX = 23;
	public static final int AREACODE_GuiZhou = 24;
	public static final int AREACODE_YunNan = 25;
	public static final int AREACODE_GanSu = 26;
	public static final int AREACODE_NingXia = 27;
	public static final int AREACODE_XinJiang = 28;
	public static final int AREACODE_JiLin = 29;
	public static final int AREACODE_LiaoNing = 30;
	public static final int AREACODE_HeiLongJiang = 31;
	public static final int AREACODE_NoSIM = 999;
	
	/**
	 * DeviceInfo matches these with case-sensitive equals, so only the lowercase forms are
	 * recognised. checkSimCode treats SIM_UNKNOW as CM.
	 */
	public static final String SIM_CM = "cm";
	public static final String SIM_CU = "cu";
	public static final String SIM_CT = "ct";
	public static final String SIM_UNKNOW = "unknow";
	
	public static final String SDKMODE_2W_CMCT = "cmct";  //使用中国移动，中国电信
	public static final String SDKMODE_2W_CMCU = "cmcu";   //使用中国移动，中国联通
	public static final String SDKMODE_3W = "three"; //使用支付宝
	public static final String SDKMODE_4W = "four";   //使用支付宝，中国移动，中国联通，中国电信
	public static final String SDKMODE_CMGC = "cmgc"; // 使用中国移动广场Oemid
	public static final String SDKMODE_OTHER = "other"; //使用第三方sdk
	
	public static final String SDKMODE_CM = "mm";
	/**
	 * Shares the text "cu" with SIM_CU, so a string comparison cannot tell this SDK mode from the
	 * carrier name.
	 */
	public static final String SDKMODE_CU = "cu";
	public static final String SDKMODE_CT = "ct";
	
	public static final String SDKMODE_3W_CMGC = "threecmgc";
	
	/**
	 * Payment-channel identifiers: the numbered channels run 1 to 5, while the default and custom
	 * SDKs use 20 and 21.
	 */
	public static final int PAYCONTROL_DEFAULT_SDK = 20; //默认示例支付SDK
	public static final int PAYCONTROL_JIDI = 1;  //极低资费
	public static final int PAYCONTROL_MM = 2;   //MM短信支付
	public static final int PAYCONTROL_EAGME = 3;  //网游点卡
	public static final int PAYCONTROL_UNIPAY = 4;  //银联支付
	public static final int PAYCONTROL_THIRD = 5;  //第三方支付，含支付宝等
	public static final int PAYCONTROL_CUSTOM_SDK = 21; //自定义支付SDK
	
	/**
	 * Returned by DeviceInfo.getSimState: 1 for a ready SIM, 2 when airplane mode is on, 3 for any
	 * other state.
	 */
	public static final int SIMCARD_STATE_UNKNOW = 3;
	public static final int SIMCARD_STATE_ONAIR = 2;
	public static final int SIMCARD_STATE_OK = 1;
	
	
	/**
	 * SIMCODE_UNKNOW only comes out of getOperatorCode; checkSimCode maps unmatched strings to
	 * SIMCODE_CM.
	 */
	public static final int SIMCODE_UNKNOW = 4;
	public static final int SIMCODE_CM = 1;
	public static final int SIMCODE_CU = 2;
	public static final int SIMCODE_CT = 3;
	
	public static final int AREAINFO_4W = 1;
	public static final int AREAINFO_4and3 = 2;
	public static final int AREAINFO_JDand3 = 3; 
	public static final int AREAINFO_MMand3 = 4;
	public static final int AREAINFO_DEFAULT = 99;
	
	public static final int RESULT_OK = 0; //支付成功
	public static final int RESULT_CANCEL = 1; //支付失败
	
	public static final int AMOUNT_FEN = 0; //按分计费
	public static final int AMOUNT_YUAN = 1; //按元计费
	
	public static final int PAY_SUCCESS = 1;        //支付成功
	public static final int PAY_FAILED = 2;         //支付失败(未知原因)
	public static final int PAY_CANCEL = 3;         //取消支付
	public static final int PAY_OTHER_SUCCESS = 4;  //服务器验证成功
	public static final int PAY_OTHER_FAILED = 5;	//服务器验证失败
	public static final int PAY_OTHER_CANCEL = 6;	//服务器验证中断，表示未知结果
	public static final int PAY_TIMEOUT = 7;		//支付等待超时
	
	public static final int PAY_NETWORK_ERROR = 8;       //网络异常
	public static final int PAY_AUTH_SUCCESS = 9;        //授权成功，准备向支付宝发起支付调用
	public static final int PAY_UNKNOWN_ERROR = 10;     //未知错误
	public static final int PAY_CHECK_TIMEOUT = 11;     // 检查超时
	public static final int PAY_DONT_INSTALLWX = 12;     //没有安装微信 
	public static final int PAY_DONT_INSTALLALIPAY = 13; //没有安装支付宝
	
	
	/**
	 * Values passed to PPChooseDlgListener.onResult; PayModeDialog sends only ALIPAY, WECHAT and
	 * CANCEL.
	 */
	public static final int PAY_DLG_ALIPAY = 1;
	public static final int PAY_DLG_WECHAT = 2;
	public static final int PAY_DLG_SMS = 3;
	public static final int PAY_DLG_ONLINE = 4;
	public static final int PAY_DLG_DEFAULT = 999;
	/**
	 * 100 also equals EVENT_SDK_INIT_SUCC, so dialog results and SDK events cannot be told apart
	 * in one switch.
	 */
	public static final int PAY_DLG_CANCEL = 100;
	
	/**
	 * SDK events run 100 to 111 and dialog-button events use 200 and 201, separate from the PAY_
	 * result codes above.
	 */
	public static final int EVENT_SDK_INIT_SUCC = 100; 
	public static final int EVENT_SDK_INIT_FAILED = 101; 
	public static final int EVENT_SDK_LOGIN_SUCC = 102; 
	public static final int EVENT_SDK_LOGIN_FAILED = 103;
	public static final int EVENT_SDK_LOGOUT = 104; 
	public static final int EVENT_SDK_EXIT = 105; 
	public static final int EVENT_SDK_PAY_SUCC = 106;
	public static final int EVENT_SDK_PAY_FAILED = 107;
	public static final int EVENT_SDK_PAY_TIMEOUT = 108;
	public static final int EVENT_SDK_PAY_CANCEL = 109;
	public static final int EVENT_SDK_PAY_INIT_SUCC = 110;
	public static final int EVENT_SDK_PAY_INIT_FAILED = 111;
	
	public static final int EVENT_DLG_LEFT_BTN = 200; 
	public static final int EVENT_DLG_RIGHT_BTN = 201; 

}
