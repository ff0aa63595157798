/*
 * Keeps the player's local record and per-activity save data, loaded from SaveData when
 * constructed and written back as one flat string map by Save. The constructor and Save share one
 * key scheme: scalar keys such as PlayerCode, DataNum and ActionNum, plus numbered keys such as
 * Data1, ActionID1 and ActionValue1, counted from 1. Between those two calls, PushSendData appends
 * request strings to strUpdate, while addActivity, UpdateActionValue, addLockyDrawAward and
 * CheckActionData change mapActSaveData. None of these changes reaches storage until Save runs.
 */
package com.miterix.sdk.struct;

import android.content.Context;

import com.miterix.sdk.network.HttpUtils;
import com.miterix.sdk.tools.SaveData;
import com.miterix.sdk.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DataInfo {
	public int nPlayerCode;
	public String strEncryptPassword64;
	public String strPassword;
	public String strNickname;
	public String strPhone;
	public int nMonthVIP;
	public int nNetTime;
	/**
	 * Request strings built by PushSendData, saved as Data1 to DataN with their count in DataNum.
	 */
	public List<String> strUpdate;
	/**
	 * Per-activity saved state keyed by activity ID; as a HashMap it has no fixed iteration order,
	 * so the saved numbering and the output of getAllActionContentAndVersion follow no set order.
	 */
	public Map<Integer, ActivitySaveData> mapActSaveData;
	private Map<String, String> m_Data;
	private SaveData m_SaveData;
	private Context context;
	
	public DataInfo(Context context) {
		nPlayerCode = 0;
		strEncryptPassword64 = "";
		strPassword = "";
		strNickname = "";
		strPhone = "";
		nMonthVIP = 0;
		nNetTime = 0;
		
		this.context = context;
		m_SaveData = new SaveData(this.context);
		
		strUpdate = new ArrayList<String>();
		mapActSaveData = new HashMap<Integer, ActivitySaveData> ();
		// An empty map means nothing has been saved yet, so every field keeps the defaults set
		// above and isExistData returns false.
		m_Data = m_SaveData.read();
		if (m_Data.size() > 0) {//判断是否存在本地记录
			// A non-empty record must hold PlayerCode and DataNum as integers, since
			// Integer.parseInt throws NumberFormatException on a missing or non-numeric value.
			nPlayerCode = Integer.parseInt(m_Data.get("PlayerCode"));
        	if (m_Data.containsKey("PlayerCode2")) {
                strEncryptPassword64 = m_Data.get("PlayerCode2");
                // Save always writes PlayerCode2, possibly as an empty string; the length test
                // keeps RSADecode from running on an empty value, and strPassword then stays
                // empty.
                if (strEncryptPassword64 != null && strEncryptPassword64.length() > 0) {
                	strPassword = Tools.RSADecode(strEncryptPassword64, HttpUtils.rsaPubKey);
                }
            }
        	if (m_Data.containsKey("Nickname")) {
        		strNickname = m_Data.get("Nickname");
        	}
            if (m_Data.containsKey("Phone")) {
                strPhone = m_Data.get("Phone");
            }
            if (m_Data.containsKey("MonthVIP")) {
            	nMonthVIP = Integer.parseInt(m_Data.get("MonthVIP"));
            }
			
			int nDataNum = Integer.parseInt(m_Data.get("DataNum"));//读取StrUpdate
			// Data keys are numbered from 1, matching Save; a missing DataK adds null to
			// strUpdate.
			for (int i = 0; i < nDataNum; i++) {
				String strData = m_Data.get("Data"+(i+1));
				strUpdate.add(strData);
			}

			String strActionNum = m_Data.get("ActionNum");
			// ActionNum is optional, so a record without it loads no activity data.
			if (strActionNum != null) {
				int nActionNum = Integer.parseInt(strActionNum);
				for (int i=0; i<nActionNum; i++) {
					String strActionID = m_Data.get("ActionID"+(i+1));
					// A gap in the numbering is skipped rather than failing; each field missing
					// below keeps its ActivitySaveData default.
					if (strActionID == null) {
						continue;
					}
					String strActionValue = m_Data.get("ActionValue"+(i+1));
					String strActionData = m_Data.get("ActionData"+(i+1));
					String strActionContent = m_Data.get("ActionContent"+(i+1));
					String strActionVersion = m_Data.get("ActionVersion"+(i+1));
					String strActionParam1 = m_Data.get("ActionParam1"+(i+1));
					String strActionAbstract = m_Data.get("ActionAbstract"+(i+1));
					String strAwardVersion = m_Data.get("AwardVersion"+(i+1));
					String strActionAward =  m_Data.get("ActionAward"+(i+1));
					
					ActivitySaveData actsave = new ActivitySaveData();
					if (strActionValue != null) {
						actsave.mActionScore = Integer.parseInt(strActionValue);
					}
					if (strActionData != null) {
						actsave.mActionData = strActionData;
					}
					if (strActionContent != null) {
						actsave.mActionContent = strActionContent;
					}
					if (strActionVersion != null) {
						actsave.mActionVersion = Integer.parseInt(strActionVersion);
					}
					if (strActionParam1 != null) {
						actsave.mActionParam1 = Integer.parseInt(strActionParam1);
					} 
					if (strActionAbstract != null) {
						actsave.mActionAbstract = strActionAbstract;
					}
					if (strAwardVersion != null) {
						actsave.mActionAwardVersion = Integer.parseInt(strAwardVersion);
					} 
					if (strActionAward != null) {
						actsave.mActionAward = strActionAward;
					}
					// If the record repeats an ActionID, the later entry replaces the earlier one.
					mapActSaveData.put(Integer.parseInt(strActionID), actsave);
				}
			}
		}
	}
	
	public boolean isExistData() {
		// A player code of 0 is the constructor default, so it marks that no player record was
		// loaded or set.
		if (nPlayerCode == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Only values that are non-null and not blank after trimming are kept. For {a=1, b=" "} the
	 * string becomes &a=1; if nothing is kept, strUpdate is left unchanged.
	 */
	public void PushSendData(enSendDataType sendType, Map<String, String> mapSendData) { //只对strUpdate操作
		String strUpdateIndex = "";
		Iterator<String> sendit =mapSendData.keySet().iterator();
		while(sendit.hasNext()){
			String key = sendit.next();
			String value = mapSendData.get(key);
			if (value != null && !"".equals(value.trim()))
				strUpdateIndex += "&"+key+"="+value;
		}
		
		if (strUpdateIndex.length() > 0 ) {
			strUpdate.add(strUpdateIndex);
		}
		return;
	}
	
	public ActivitySaveData getActionSaveData(int nActionID) {
		ActivitySaveData actsavedata = mapActSaveData.get(nActionID);
		if (actsavedata == null) {
			return null;
		}
		return actsavedata;
	}
	
	/**
	 * Lists each saved activity as its ID then its version, comma separated, in map order. With
	 * IDs 3 (version 2) and 7 (version 5) the loop builds 3,2,7,5 with a trailing comma, which is
	 * then cut off; an empty map gives an empty string.
	 */
	public String getAllActionContentAndVersion() {
		String strAction = "";
		
		Set<Integer> actset = mapActSaveData.keySet();
        for ( Integer act : actset){
        	ActivitySaveData actsavedata = mapActSaveData.get(act);
        	strAction += act + "," + actsavedata.mActionVersion + ",";
        }
        if (mapActSaveData.size() > 0)
        	strAction = strAction.substring(0, strAction.lastIndexOf(','));
        
        return strAction;
	}
	
	public int getLuckyDrawAwardVersion(int nActionID) {
		ActivitySaveData actsavedata = mapActSaveData.get(nActionID);
		if (actsavedata != null) {
			return actsavedata.mActionAwardVersion;
		} 
		
		return 0;
	}
	
	/**
	 * Stores the award and its version only for a known ID and a non-empty strAward, then returns
	 * the award now held for that ID; for an unknown ID it stores nothing and returns strAward
	 * unchanged.
	 */
	public String addLockyDrawAward(int nActionID, int version, String strAward) {
		ActivitySaveData actsavedata = mapActSaveData.get(nActionID);
		if (actsavedata != null) {
			if (strAward.length() > 0) {
				actsavedata.mActionAwardVersion = version;
				actsavedata.mActionAward = strAward;
				mapActSaveData.put(nActionID, actsavedata);
			}
			return actsavedata.mActionAward;
		} 
		return strAward;
	}
	
	/**
	 * Creates saved data for a new activity ID, or refreshes content, abstract and version only
	 * when actinfo carries a strictly higher version; both cases set mReloadURL to true. An equal
	 * or lower version leaves the entry, including its score, as it was.
	 */
	public ActivitySaveData addActivity(ActivityInfo actinfo) {
		ActivitySaveData actsavedata = mapActSaveData.get(actinfo.m_nActivityID);
		if (actsavedata == null) {
			actsavedata = new ActivitySaveData();
			actsavedata.mActionID = actinfo.m_nActivityID;
			actsavedata.mActionContent = actinfo.m_strActivityContent;
			actsavedata.mActionAbstract = actinfo.m_strActivityAbstract;
			actsavedata.mActionVersion = actinfo.m_nVersion;
			actsavedata.mReloadURL = true;
			mapActSaveData.put(actinfo.m_nActivityID, actsavedata);
		} else {
			if (actinfo.m_nVersion > actsavedata.mActionVersion) {
				actsavedata.mActionVersion = actinfo.m_nVersion;
				actsavedata.mActionContent = actinfo.m_strActivityContent;
				actsavedata.mActionAbstract = actinfo.m_strActivityAbstract;
				actsavedata.mReloadURL = true;
				mapActSaveData.put(actinfo.m_nActivityID, actsavedata);
			}
		}
		return actsavedata;
	}
	
	/**
	 * Drops saved data for every activity ID absent from actSet; removal goes through the
	 * iterator, because removing from the map directly while looping would throw
	 * ConcurrentModificationException.
	 */
	public void CheckActionData(Map<Integer, ActivityInfo> actSet) {
		ActivityInfo actinfo;
		Iterator<Entry<Integer, ActivitySaveData>> iterator = mapActSaveData.entrySet().iterator();
		while(iterator.hasNext()){
			Entry<Integer, ActivitySaveData> entry=iterator.next();
			actinfo = actSet.get(entry.getKey());
			if (actinfo == null) {
				iterator.remove();
			}
		}
	}
	
	/**
	 * Keeps the highest score per activity: a new ID is stored at once, and an existing one only
	 * when nValue is strictly greater. With 50 stored, nValue 60 replaces score and data and
	 * returns true, while 50 returns false.
	 */
	public boolean UpdateActionValue(int nActionID, int nValue, String strData) {
		ActivitySaveData actsavedata = mapActSaveData.get(nActionID);
		if (actsavedata == null) {
			actsavedata = new ActivitySaveData();
			actsavedata.mActionScore = nValue;
			actsavedata.mActionData = strData;
			mapActSaveData.put(nActionID, actsavedata);
			return true;
		} else {
			if (nValue > actsavedata.mActionScore) {
				actsavedata.mActionScore = nValue;
				actsavedata.mActionData = strData;
				mapActSaveData.put(nActionID, actsavedata);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only rank activities (EActivityType_PhoenixRank) are updated. Returns true if any of them
	 * stored the value.
	 */
	public boolean UpdateAllActionValue(Map<Integer, ActivityInfo> actSet, int nValue, String strData) {
		boolean bRet = false;

		ActivityInfo actinfo;
		Set<Integer> actkeyset = actSet.keySet();
        for ( Integer actkey : actkeyset){
            actinfo = actSet.get(actkey);
            if (actinfo.m_nActivityType != ActivityInfo.EActivityType_PhoenixRank) continue;
      
            // Each rank activity is checked separately, so one stored score is enough to make the
            // result true.
            if (UpdateActionValue(actkey, nValue, strData)) {
            	bRet = true;
            }
        }
        
        return bRet;
	}
	
	public void Save() {
		Map<String, String> mapSaveData = new HashMap<String, String> ();
		mapSaveData.put("PlayerCode", String.valueOf(nPlayerCode));
		// PlayerCode2 holds the encoded form that the constructor decodes; strPassword itself is
		// not written.
		mapSaveData.put("PlayerCode2", strEncryptPassword64);
		mapSaveData.put("Nickname", strNickname);
		mapSaveData.put("Phone", strPhone);
		mapSaveData.put("MonthVIP", String.valueOf(nMonthVIP));
		// Each count is written before its numbered entries, which start at 1 to match the
		// constructor's reading loops.
		mapSaveData.put("DataNum", String.valueOf(strUpdate.size()));
		int nNum=0;
		Iterator<String> iterator = strUpdate.iterator();
		while (iterator.hasNext()) {
			nNum++;
			String strData = iterator.next();
			mapSaveData.put("Data"+nNum, strData);
		}
		mapSaveData.put("ActionNum", String.valueOf(mapActSaveData.size()));
		nNum=0;
		Iterator<Entry<Integer, ActivitySaveData>> mapit = mapActSaveData.entrySet().iterator();
		while(mapit.hasNext()){
			Entry<Integer, ActivitySaveData> mapentry=mapit.next();
			Integer nActionID = mapentry.getKey();
			nNum++;
			mapSaveData.put("ActionID"+nNum, String.valueOf(nActionID));
			ActivitySaveData actsavedata = mapActSaveData.get(nActionID);
			mapSaveData.put("ActionValue"+nNum, String.valueOf(actsavedata.mActionScore));
			mapSaveData.put("ActionData"+nNum, actsavedata.mActionData);
			mapSaveData.put("ActionContent"+nNum, actsavedata.mActionContent);
			mapSaveData.put("ActionVersion"+nNum, String.valueOf(actsavedata.mActionVersion));
			mapSaveData.put("ActionParam1"+nNum, String.valueOf(actsavedata.mActionParam1));
			mapSaveData.put("ActionAbstract"+nNum, actsavedata.mActionAbstract);
			mapSaveData.put("AwardVersion"+nNum, String.valueOf(actsavedata.mActionAwardVersion));
			mapSaveData.put("ActionAward"+nNum, actsavedata.mActionAward);
		}
		
		// Hands the fully assembled record to SaveData in a single call.
		m_SaveData.save(mapSaveData);
	}
}
