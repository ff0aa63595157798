/*
 * List adapter for a ranking table that shows the player's own row and the top three rows in red
 * and all other row text in black, and can stripe row backgrounds in two alternating colors. The
 * constructor scans each row's "index" string once and records which list positions hold the
 * player's rank (PhoenixSDK.m_nMyRanking) and ranks 1 to 3. It also resolves the row's text view
 * ids by name. getView then picks each row's colors from those recorded positions.
 */
package com.miterix.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.miterix.sdk.tools.MResource;

import java.util.List;
import java.util.Map;

public class MyRankAdapter extends SimpleAdapter
{
	private int[] colors;
	public int m_mySelect;
	public int mOneRank;
	public int mTwoRank;
	public int mThreeRank;
	public boolean mbSetColors;
	public int nTextRankNameRID;
	public int nTextRankingRID;
	public int nTextParam1RID;
	public int nTextParam2RID;
	public int nTextParam3RID;
	
	public MyRankAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, boolean mbSetColor)
	{
		super(context, data, resource, from, to);
		// Indices 0 and 1 are the background stripes, 2 is the highlight text color and 3 is the
		// normal text color.
		colors = new int[] { Color.parseColor("#FFF0A9"), Color.parseColor("#FFFDE6"), Color.parseColor("#FF0000"), Color.parseColor("#000000") };
		// -1 means no such row was found.
		m_mySelect = -1;
		mOneRank = -1;
		mTwoRank = -1;
		mThreeRank = -1;
		mbSetColors = mbSetColor;

		int position = 0;
		for (Map<String, ?> m : data)
		{
			String strIndex = (String) m.get("index");		
			// A missing or non-numeric index throws NumberFormatException.
			int nIndex = Integer.parseInt(strIndex);
			PhoenixSDK phoenixSDKMain = PhoenixSDK.getInstance(null);
			// The player's rank is tested first, so if the player is rank 1 then mOneRank stays
			// -1, but the row is still highlighted through m_mySelect; with duplicate indices the
			// later position wins.
			if (nIndex == phoenixSDKMain.m_nMyRanking)
			{
				m_mySelect = position; 
			}else if (nIndex == 1)
			{
				mOneRank = position; 
			}else if (nIndex == 2)
			{
				mTwoRank = position; 
			}else if (nIndex == 3)
			{
				mThreeRank = position; 
			}
			position = position + 1;
		}
		
		//获取textview行
		PhoenixSDK phoenixSDKMain = PhoenixSDK.getInstance(null);
		nTextRankNameRID = MResource.getIdByName(phoenixSDKMain.m_strPackageName, "id", "rankName");
		nTextRankingRID = MResource.getIdByName(phoenixSDKMain.m_strPackageName, "id", "ranking");
		nTextParam1RID = MResource.getIdByName(phoenixSDKMain.m_strPackageName, "id", "param1");
		nTextParam2RID = MResource.getIdByName(phoenixSDKMain.m_strPackageName, "id", "param2");
		nTextParam3RID = MResource.getIdByName(phoenixSDKMain.m_strPackageName, "id", "param3");
		
		PhoenixSDK.log("位置：" + position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = super.getView(position, convertView, parent);
		if (mbSetColors)
		{
			// 背景色只在前两种颜色间交替
			int colorPos = position % 2;
			rowView.setBackgroundColor(colors[colorPos]);
		}
		if ((m_mySelect != -1 && m_mySelect == position) || 
			(mOneRank != -1 && mOneRank == position) ||
			(mTwoRank != -1 && mTwoRank == position)||
			(mThreeRank != -1 && mThreeRank == position))
		{
		    TextView textView = (TextView)rowView.findViewById(nTextRankNameRID);
		    textView.setTextColor(colors[2]);
		    TextView textIndex = (TextView)rowView.findViewById(nTextRankingRID);
		    textIndex.setTextColor(colors[2]);
		    TextView text1 = (TextView)rowView.findViewById(nTextParam1RID);
		    text1.setTextColor(colors[2]);
		    TextView text2 = (TextView)rowView.findViewById(nTextParam2RID);
		    // param2 and param3 may be absent from the row layout, so they are null-checked;
		    // rankName, ranking and param1 must exist.
		    if (text2 != null)
		    {
			    text2.setTextColor(colors[2]);
		    }
		    TextView text3 = (TextView)rowView.findViewById(nTextParam3RID);
		    if (text3 != null)
		    {
		    	text3.setTextColor(colors[2]);
		    }
		}else
		{
			// Resetting to black is needed because a recycled convertView may still carry red from
			// a highlighted row.
			TextView textView = (TextView)rowView.findViewById(nTextRankNameRID);
			textView.setTextColor(colors[3]);
		    TextView textIndex = (TextView)rowView.findViewById(nTextRankingRID);
		    textIndex.setTextColor(colors[3]);
		    TextView text1 = (TextView)rowView.findViewById(nTextParam1RID);
		    text1.setTextColor(colors[3]);
		    TextView text2 = (TextView)rowView.findViewById(nTextParam2RID);
		    if (text2 != null)
		    {
			    text2.setTextColor(colors[3]);
		    }
		    TextView text3 = (TextView)rowView.findViewById(nTextParam3RID);
		    if (text3 != null)
		    {
		    	text3.setTextColor(colors[3]);
		    }
		}
	    return rowView;
	}
}
