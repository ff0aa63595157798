/*
 * Extends SimpleAdapter to colour rank rows. The constructor finds the row whose "index" equals
 * the player's own ranking from PhoenixSDK and resolves the row text view ids by name. getView
 * then paints that row's text in colors[2] and every other row's text in colors[3]. When enabled,
 * row backgrounds alternate between colors[0] and colors[1].
 */
package com.miterix.sdk.third;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.miterix.sdk.PhoenixSDK;
import com.miterix.sdk.tools.MResource;

import java.util.List;
import java.util.Map;

public class ThirdRankAdapter extends SimpleAdapter{

	/**
	 * Position of the player's own row in data, or -1 when no row matches.
	 */
	public int m_mySelect = -1;
	public int mOneRank = -1;
	public int mTwoRank = -1;
	public int mThreeRank = -1;
	public int nTextRankNameRID;
	public int nTextRankingRID;
	public int nTextParam1RID;
	public int nTextParam2RID;
	public int nTextParam3RID;
	public boolean mbSetColors = true;
	private int[] colors = new int[]{ Color.parseColor("#FFF0A9"), Color.parseColor("#FFFDE6"), Color.parseColor("#FF0000"),Color.parseColor("#000000") };
	public ThirdRankAdapter(Context context, List<? extends Map<String, ?>> data, int res,
			String[] from, int[] to, boolean bColor) {
		super(context, data, res, from, to);
		mbSetColors = bColor;

		int pos = 0;
		// Every map must carry a numeric string under "index", because each one is parsed before
		// comparing. The first match wins, and if none matches, pos ends equal to data.size().
		for (Map<String, ?> map : data){
			String id = (String)map.get("index");
			if (Integer.parseInt(id) == PhoenixSDK.getInstance(null).m_nMyRanking) {
				m_mySelect = pos;
				break;
			}
			pos++;
		}
		String packageName = PhoenixSDK.getInstance(null).m_strPackageName;
		nTextRankNameRID = MResource.getIdByName(packageName, "id", "rankName");
		nTextRankingRID = MResource.getIdByName(packageName, "id", "ranking");

		nTextParam1RID = MResource.getIdByName(packageName, "id", "param1");
		nTextParam2RID = MResource.getIdByName(packageName, "id", "param2");
		nTextParam3RID = MResource.getIdByName(packageName, "id", "param3");
		PhoenixSDK.log("位置：" + pos);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		
		// The background alternates by parity: positions 0, 2 and 4 get colors[0], while positions
		// 1 and 3 get colors[1].
		if (this.mbSetColors) {
			int colorPos = position % 2;
			view.setBackgroundColor(colors[colorPos]);
		}
		// Both branches set the text colour because SimpleAdapter reuses convertView. Without the
		// else branch, a recycled view that once showed the player's row would keep colors[2].
		if (m_mySelect != -1 && m_mySelect == position){
			
			((TextView) view.findViewById(nTextRankNameRID)).setTextColor(colors[2]);
			((TextView) view.findViewById(nTextRankingRID)).setTextColor(colors[2]);
			((TextView) view.findViewById(nTextParam1RID)).setTextColor(colors[2]);
			// param2 and param3 may be absent from the row layout, so they are null-checked, while
			// the first three views are required.
			TextView tv = ((TextView) view.findViewById(nTextParam2RID));
			if (tv != null){
				tv.setTextColor(colors[2]);
			}
			tv = ((TextView) view.findViewById(nTextParam3RID));
			if (tv != null){
				tv.setTextColor(colors[2]);
			}
			
		}else{
			((TextView) view.findViewById(nTextRankNameRID)).setTextColor(colors[3]);
			((TextView) view.findViewById(nTextRankingRID)).setTextColor(colors[3]);
			((TextView) view.findViewById(nTextParam1RID)).setTextColor(colors[3]);
			TextView tv = ((TextView) view.findViewById(nTextParam2RID));
			if (tv != null){
				tv.setTextColor(colors[3]);
			}
			tv = ((TextView) view.findViewById(nTextParam3RID));
			if (tv != null){
				tv.setTextColor(colors[3]);
			}
		}
		return view;
	}

}
