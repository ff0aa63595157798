/*
 * List adapter for image rows. The constructor collects each row's "activityContentImage" Uri in
 * data order and finds the ImageView id by name. getView lets SimpleAdapter bind the row, then
 * sets that ImageView from the Uri at the same position.
 */
package com.miterix.sdk;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.miterix.sdk.tools.MResource;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MyImageActInfoAdapter extends SimpleAdapter
{
	Vector<Uri> vecContent = new Vector<Uri>();
	int nImageViewRID;
	
	public MyImageActInfoAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
	{
		super(context, data, resource, from, to);
		for (Map<String, ?> m : data)
		{
			// The value must be a Uri or absent; the index in vecContent matches the row position.
			Uri uriContent = (Uri) m.get("activityContentImage");
			vecContent.add(uriContent);
		}
		
		//获取textview行
		PhoenixSDK phoenixSDKMain = PhoenixSDK.getInstance(null);
		nImageViewRID = MResource.getIdByName(phoenixSDKMain.m_strPackageName, "id", "activityContentImage");
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = super.getView(position, convertView, parent);
	    Uri uriContent = vecContent.get(position);
	    ImageView imageView = (ImageView)rowView.findViewById(nImageViewRID);
	    imageView.setImageURI(uriContent);
	    return rowView;
	}
}
