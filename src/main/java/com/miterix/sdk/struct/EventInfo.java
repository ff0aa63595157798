/*
 * Holds one scheduled event: a delay, one of the three Event_ type codes, its parameter map and
 * the time the object was created.
 */
package com.miterix.sdk.struct;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class EventInfo {
	public static final int Event_AskActivity = 0;
	public static final int Event_CheckMonthVIP = 1;
	public static final int Event_CheckNet = 2;
	
	public float fDelayTime;
	public int nEventType;
	public Map<String, String> paramMap;
	public Date startData;
	
	public EventInfo(float fDelay, int nType, Map<String, String> Param){
		paramMap = null;
		fDelayTime = fDelay;
		nEventType = nType;
		paramMap = Param;
		// Stamps startData with the current time at construction.
		Calendar c = Calendar.getInstance(); 
        startData = c.getTime();
	}
}
