/*
 * Lists announcement text from the SDK's activity map in a ListView, with one row per
 * comma-separated piece. onCreate sizes the window, builds a MyActInfoAdapter that binds the
 * "activityContent" map key to the row view of the same name, and wires the close button to
 * dismiss. getActivityAdapterData prefers each activity's abstract and falls back to its content.
 */
package com.miterix.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.miterix.sdk.MyActInfoAdapter;
import com.miterix.sdk.PhoenixSDK;
import com.miterix.sdk.struct.ActivityInfo;
import com.miterix.sdk.tools.MResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeDlg extends Dialog {
	
	private Activity mActivity;
	private ListView m_ListView = null;
	
	public NoticeDlg(Activity activity) 
	{
		super(activity);
		mActivity = activity;
	}
	
	public NoticeDlg(Activity activity, int theme) 
	{
		super(activity, theme);
		mActivity = activity;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String m_strPackageName = PhoenixSDK.getInstance(null).m_strPackageName;
        setContentView(MResource.getIdByName(m_strPackageName,"layout","phoenix_sdk_notice"));

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = mActivity.getWindowManager().
        		getDefaultDisplay(); 
        // For example, a 1080x1920 display gives a 702x1536 window.
        lp.width = (int) (d.getWidth() * 0.65); //宽度设置为屏幕的0.65
		
        lp.height = (int) (d.getHeight() * 0.80);//高度设置为屏幕的0.8
        window.setAttributes(lp);

		m_ListView = (ListView) findViewById(MResource.getIdByName(m_strPackageName,"id","activeNoticeList"));
		m_ListView.setDividerHeight(0);
		// keyString and valueViewID are parallel: entry i of each pairs a map key with the view
		// that shows it.
		String[] keyString = new String[] { "activityContent" };
		int[] valueViewID = new int[keyString.length];
		valueViewID[0] = MResource.getIdByName(m_strPackageName,"id","activityContent");

		MyActInfoAdapter adapter = new MyActInfoAdapter(mActivity, 
				getActivityAdapterData(),
				MResource.getIdByName(m_strPackageName,"layout","phoenix_sdk_activitylist"), 
				keyString, 
				valueViewID);

		m_ListView.setAdapter(adapter);

		
		Button btnClose = (Button) findViewById(
				MResource.getIdByName(m_strPackageName,"id","btnNoticeClose"));
		btnClose.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) 
			{
				dismiss();
			}
		});
    }

	/**
	 * Rows follow the activity map's own iteration order; nothing is sorted here.
	 */
	private List<Map<String, Object>> getActivityAdapterData()
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<Integer, ActivityInfo> activityMap = PhoenixSDK.getInstance(null).m_activityMap;
	
		for(Integer key : activityMap.keySet()) 
		{
			ActivityInfo info = activityMap.get(key);

			String activityContent = info.m_strActivityAbstract;
			// The abstract is used unless it is null, empty or the text "null", in which case the
			// content is used instead.
			if (activityContent == null || activityContent.length() == 0 || "null".equals(activityContent))
			{
				activityContent = info.m_strActivityContent;
			}
			
			// When the content is also empty or "null", the activity adds no rows.
			if (activityContent.length() == 0 || "null".equals(activityContent))
			{
				continue;
			}

			// Each comma-separated piece becomes a row; "a,b,c" gives 3 rows, and String.split
			// drops trailing empty pieces, so "a,b," gives 2.
			String[] strSpace = activityContent.split(",");
			
			PhoenixSDK.log("字符串个数：" + strSpace.length);
			
			for (int i = 0; i < strSpace.length; i++)
			{
				PhoenixSDK.log(strSpace[i]);
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("activityContent", strSpace[i]);

				list.add(map);
			}
		}
		
		return list;
	}
}
