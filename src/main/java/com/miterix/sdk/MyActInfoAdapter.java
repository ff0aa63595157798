/*
 * List adapter for activity text rows that turns inline markup into colored spans. The constructor
 * copies each row's "activityContent" string in data order and looks up the row's TextView id by
 * name through MResource. getView lets SimpleAdapter bind the row, then reparses that row's string
 * and replaces the TextView text with styled text and a font size.
 */
package com.miterix.sdk;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.miterix.sdk.struct.StringStyle;
import com.miterix.sdk.tools.MResource;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MyActInfoAdapter extends SimpleAdapter
{
	Vector<String> vecContent = new Vector<String>();
	int nTextViewRID;
	
	public MyActInfoAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
	{
		super(context, data, resource, from, to);
		for (Map<String, ?> m : data)
		{
			// The value must be a String or absent, otherwise the cast throws.
			String strContent = (String) m.get("activityContent");
			vecContent.add(strContent);
		}
		
		//获取textview行
		PhoenixSDK phoenixSDKMain = PhoenixSDK.getInstance(null);
		nTextViewRID = MResource.getIdByName(phoenixSDKMain.m_strPackageName, "id", "activityContent");
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = super.getView(position, convertView, parent);
	    String strContent = vecContent.get(position);
	    
	    Vector<StringStyle> vecStyle = new Vector<StringStyle>();
	    int nSize = 0;
		//筛选字符串样式
		int nIndex = strContent.indexOf("[", 0);
		if (nIndex != -1)
		{
			int nPrePos = 0;
			String strResult = "";
			int nStart = 0;
			int nEnd = 0;
			while (nIndex != -1)
			{
				// When the markup starts the string there is no leading text, and nStart stays at
				// 0.
				if (nIndex != 0)
				{
					String strPre = strContent.substring(nPrePos, nIndex);
					PhoenixSDK.log("strFront：" + strPre);
					strResult = strResult + strPre;
					nStart = strResult.length();
				}
				
				//样式配置
				int nEndS = strContent.indexOf("]", nPrePos);
				String strStyle = strContent.substring(nIndex + 1, nEndS);
				String[] strParam = strStyle.split("&");
				// Non-numeric fields throw NumberFormatException, and fewer than five parts throw
				// ArrayIndexOutOfBoundsException.
				int nFontSize = Integer.parseInt(strParam[0]);
				int nR = Integer.parseInt(strParam[1]);
				int nG = Integer.parseInt(strParam[2]);
				int nB = Integer.parseInt(strParam[3]);
				String str = strParam[4];
				
				PhoenixSDK.log("str：" + str);
				
				//移动下一个索引
				nPrePos = nEndS + 1;
				nIndex = strContent.indexOf("[", nPrePos);
				strResult = strResult + str;
				nEnd = nStart + str.length();
				StringStyle stringStyle = new StringStyle(Color.rgb(nR, nG, nB), nStart, nEnd);
				vecStyle.add(stringStyle);
				nStart = nEnd;
				// When several markups appear, the last one's size is applied to the whole row.
				nSize = nFontSize;
			}
			if (nPrePos < strContent.length())
			{
				String strPre = strContent.substring(nPrePos);
				strResult = strResult + strPre;
			}
			strContent = strResult;
		}
		
		PhoenixSDK.log("strContent：" + strContent);
	    TextView textView = (TextView)rowView.findViewById(nTextViewRID);
	    if (nSize != 0)
	    {
	    	textView.setTextSize(nSize);
	    }else
	    {
	    	// Rows without markup get size 15.
	    	textView.setTextSize(15);
	    }
	    if (vecStyle.size() > 0)
	    {
		    SpannableStringBuilder builder = new SpannableStringBuilder(strContent);
		    for (int i=0; i<vecStyle.size(); i++)
		    {
		    	StringStyle stringStyle = vecStyle.get(i);
			    ForegroundColorSpan colorSpan = new ForegroundColorSpan(stringStyle.mTextColor);  
			    // Exclusive spans do not grow when text is inserted at their edges.
			    builder.setSpan(colorSpan, stringStyle.mStartIndex, stringStyle.mEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 	
		    }
		    textView.setText(builder);
	    }else
	    { 
	        textView.setText(strContent);
	    }
	    return rowView;
	}
}
