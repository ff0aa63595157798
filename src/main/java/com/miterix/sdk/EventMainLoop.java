/*
 * Runs a background thread that once a second checks for a change of calendar day and scans a
 * queue of delayed EventInfo entries, posting a Message to a Handler when an entry is due. The
 * Handler is created on the thread that constructs the loop, so messages are handled on that
 * thread, which needs a Looper. Of the posted messages, the Handler acts only on
 * Event_AskActivity, by asking PhoenixSDK for activity info. Callers queue entries in m_vecEvent,
 * and startLoop must be called once to begin polling.
 */
package com.miterix.sdk;

import android.os.Handler;
import android.os.Message;

import com.miterix.sdk.struct.EventInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class EventMainLoop
{
	private PhoenixSDK m_phoenixSDK;
	private int m_nDay;
	/**
	 * A Vector, so single add and remove calls from other threads are synchronized against the
	 * polling thread.
	 */
	public Vector<EventInfo> m_vecEvent;
	private Handler handler;
	
	public EventMainLoop(PhoenixSDK phoenixSDK)
	{
		m_phoenixSDK = phoenixSDK;
		Calendar curDate = Calendar.getInstance();
	    // Seeded at construction, so the first day change is measured from the construction date.
	    m_nDay = curDate.get(Calendar.DAY_OF_MONTH);
	    m_vecEvent = new Vector<EventInfo>();
	    
	    createHandler();
	}
	
	//设置handler
	private void createHandler()
	{
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				// 处理返回消息
				switch (msg.what)
				{
				case EventInfo.Event_AskActivity:					
					PhoenixSDK.getInstance(null).activityInfo(null);
					return;
				}
			}
		};
	}
	
	public void startLoop()
	{
		//启动循环
		final Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				while (true)
				{					
					//每天0点为基准
					Calendar curDate = Calendar.getInstance();
				    int nDay = curDate.get(Calendar.DAY_OF_MONTH);
					Date curTime = curDate.getTime();
					// Only the day of month is compared, so any rollover counts, e.g. 31 to 1.
					if (m_nDay != nDay)
					{
						PhoenixSDK phoenixSDKMain = PhoenixSDK.getInstance(null);
						m_nDay = nDay;
						//判断包月玩家，发送获取包月功能
						if (phoenixSDKMain != null && phoenixSDKMain.m_DataInfo.nMonthVIP == 1)
						{
							Message msg = new Message();
							msg.what = EventInfo.Event_CheckMonthVIP;
							handler.sendMessage(msg);	
						}
					}
					for (int i=0; i<m_vecEvent.size(); i++)
					{
						EventInfo logicEvent = m_vecEvent.get(i);
						// Whole seconds since the entry's start, truncated; an entry with
						// fDelayTime 5 started at 10:00:00 fires on the first tick at or after
						// 10:00:06, because the test is strictly greater.
						long diff = curTime.getTime() - logicEvent.startData.getTime();
						long diffSeconds = (diff / 1000);
						if (diffSeconds > logicEvent.fDelayTime)
						{
							if (logicEvent.nEventType == EventInfo.Event_AskActivity) //活动列表
							{
								PhoenixSDK.log("继续索要活动列表");
								Message msg = new Message();
								msg.what = EventInfo.Event_AskActivity;	
								msg.obj = logicEvent.paramMap;
								handler.sendMessage(msg);	
								m_vecEvent.remove(i);
							}else if (logicEvent.nEventType == EventInfo.Event_CheckMonthVIP)	//判断包月权限
							{
								PhoenixSDK.log("继续检查包月权限");
								Message msg = new Message();
								msg.what = EventInfo.Event_CheckMonthVIP;	
								msg.obj = logicEvent.paramMap;
								handler.sendMessage(msg);	
								m_vecEvent.remove(i);
							}else if (logicEvent.nEventType == EventInfo.Event_CheckNet)
							{
								Message msg = new Message();
								msg.what = EventInfo.Event_CheckNet;
								handler.sendMessage(msg);	
								m_vecEvent.remove(i);
							}
							// Stops the scan after the first due entry, so at most one entry fires
							// per tick and remove(i) cannot shift unvisited indices under the
							// loop.
							break;
						}
					}
					try
					{
						// Polls once per second, so delays resolve to about a second.
						Thread.sleep(1 * 1000);
					}catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		};
        thread.start();
	}
}
