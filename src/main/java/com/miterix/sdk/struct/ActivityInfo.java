/*
 * Describes one activity as received for display: its ID, a type code from the listed constants,
 * texts, sort order and version, plus cached ranking strings. DataInfo.addActivity reads its ID,
 * content, abstract and version to create or refresh the locally saved ActivitySaveData for the
 * same ID. The my-ranking string also serves as a flag: isReAskRanking reports that the ranking
 * must be requested again until setMyRanking stores a non-null value.
 */
package com.miterix.sdk.struct;

import java.util.HashMap;
import java.util.Map;

/**
 * Type codes for m_nActivityType.
 */
public class ActivityInfo {
	public static final int EActivityType_PhoenixRank = 1;
	public static final int EActivityType_TencentAward = 2;
	public static final int EActivityType_LuckDraw = 3;
	public static final int EActivityType_WinMoney = 4;
	public static final int EActivityType_ChatMessage = 5;
	public static final int EActivityType_BillingRebate = 6;
	public static final int EActivityType_NewPhoenixRank = 7;
	public static final int EActivityType_BillingRank = 8;
	public static final int EActivityType_LuckyDraw = 9;
	public static final int EActivityType_BillingAward = 10;
	public static final int EActivityType_ZSRebate = 11;
	public static final int EActivityType_Shake = 12;
	/**
	 * Code 13 is not defined; the values run 1 to 12, then 14 to 16.
	 */
	public static final int EActivityType_LimitTimeRank = 14;
	public static final int EActivityType_ActMission = 15;
	public static final int EActivityType_NewLuckyDraw = 16;
	
	public int m_nActivityID;
	public String m_strActivityKeyName;
	public int m_nActivityType;
	public String m_strActivityName;
	public String m_strActivityContent;
	public String m_strActivityAbstract;
	public int m_nSort;
	public int m_nVersion;
	public boolean m_bRankRefresh = true;

	private String m_strMyRanking = null;
	private String m_strTopRanking = null;
	/**
	 * Maps a rank position to the nickname held there, filled through setOtherRanking; a repeated
	 * position overwrites the earlier nickname.
	 */
	public Map<Integer, String> m_mapRanking = new HashMap<Integer, String> ();
	
	public int m_nErrorCode = 0;
	public boolean mReloadURL = false;
	
	/**
	 * Returns true while no my-ranking is stored, including after setMyRanking(null).
	 */
	public boolean isReAskRanking() {
		if (m_strMyRanking == null) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setMyRanking(String strRanking) {
		m_strMyRanking = strRanking;
	}
	public String getMyRanking() {
		return m_strMyRanking;
	}
	
	public void setTopRanking(String strRanking) {
		m_strTopRanking = strRanking;
	}
	public String getTopRanking() {
		return m_strTopRanking;
	}

	public void setOtherRanking(int nRanking, String strNickname) {
		m_mapRanking.put(nRanking, strNickname);
	}
	public String getOtherRanking(int nRanking) {
		return m_mapRanking.get(nRanking);
	}
}
