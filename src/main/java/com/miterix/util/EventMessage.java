/*
 * Integer ids for events, one constant for each kind of event, passed around as plain ints.
 */
package com.miterix.util;

/**
 * event ids
 * @ClassName: EventMessage
 */
public class EventMessage {
	
	public static final int EEventId_ExitGame = 0;
	public static final int EEventId_Support = 1;
	public static final int EEventId_MoreGame = 2;
	public static final int EEventId_BBS = 3;
	public static final int EEventId_ActiveUser = 4;
	public static final int EEventId_UploadScore = 5;
	/**
	 * Keep the name's spelling as it stands, because callers refer to EEventId_Leaderborad.
	 */
	public static final int EEventId_Leaderborad = 6;              
	public static final int EEventId_GetInfo = 7;
	public static final int EEventId_Pause = 8;                    
	public static final int EEventId_ReGet = 9;
	public static final int EEventId_Login = 10;
	public static final int EEventId_AddCoin = 11;
	public static final int EEventId_Spendlimmit = 12;
	public static final int EEventId_ModeEvent = 13;
	public static final int EEventId_BuyItem = 14;
	public static final int EEventId_UseItem = 15;
	public static final int EEventId_StartLevel = 16;
	public static final int EEventId_FinishLevel = 17;
	public static final int EEventId_ThrSdkEvent = 18;
	public static final int EEventId_ChoosePayType = 19;
	public static final int EEventId_ShowShop = 20;
	public static final int EEventId_PayInfo = 21;
	public static final int EEventId_Share = 22;
	public static final int EEventId_CallPhone = 23;
	public static final int EEventId_BuDan = 24;
	public static final int EEventId_NetWork = 25;
	public static final int EEventId_RmbRank = 26;
	public static final int EEventId_profileSignIn = 27;
	public static final int EEventId_setUserLevel = 28;
	public static final int EEventId_qqLogin = 29;
	public static final int EEventId_WxLogin = 30;
	/**
	 * This differs from EEventId_BuDan (24) only in letter case, so the two are separate ids with
	 * different values.
	 */
	public static final int EEventId_budan = 32;
	/**
	 * The values are not contiguous: 31 is skipped, then the ids jump to 50, 55, 100 and 9999.
	 * Don't use them as array indexes.
	 */
	public static final int EEventId_AD = 50;
    public static final int EEventId_OpenFishAdUrl = 55;
	public static final int EEventId_SendCancelNum = 100;
	public static final int EEventId_initPaySdk = 9999;
}
