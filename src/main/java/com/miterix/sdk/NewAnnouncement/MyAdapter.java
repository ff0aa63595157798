/*
 * Builds a fixed number of text rows, each labelled with the action string plus its 1-based index.
 * The row at the selected position gets blue text and its own background. Rows are recycled
 * through a ViewHolder kept in each view's tag. Each row's height is a share of the screen height
 * chosen by display density.
 */
package com.miterix.sdk.NewAnnouncement;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.sdk.PhoenixSDK;
import com.miterix.sdk.tools.MResource;

public class MyAdapter extends BaseAdapter {
	LayoutInflater inflater;
	Context context;
	String action;
	int count ;
	/**
	 * -1 matches no row, since positions start at 0, so nothing is highlighted until
	 * setSelectedPosition is called.
	 */
	private int selectedPosition = -1;// 选中的位置
	public MyAdapter(Context context,String action,int count) {
		 this.context=context;
		 this.action=action;
		 this.count=count;
		 this.inflater=LayoutInflater.from(context);
       
	}
	int last_item;
	   
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// There is no backing list, so the position itself serves as both item and id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
	    if (convertView==null) {
			// Inflation happens only when no recycled view is offered; the holder then caches the
			// child views so later calls skip findViewById.
			convertView=inflater.inflate(MResource.getIdByName(PhoenixSDK.getInstance(null).m_strPackageName, "layout", "phoenix_sdk_myadpter"), null);
			viewHolder=new ViewHolder();
			viewHolder.textView=(TextView) convertView.findViewById(MResource.getIdByName(PhoenixSDK.getInstance(null).m_strPackageName, "id", "textview"));
			viewHolder.layout=(LinearLayout) convertView.findViewById(MResource.getIdByName(PhoenixSDK.getInstance(null).m_strPackageName, "id", "colorlayout"));
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}

		if(selectedPosition == position){//判断是否是当前选中的position
			// 选中的Tab
			viewHolder.textView.setTextColor(Color.BLUE);
			viewHolder.textView.setBackgroundResource(MResource.getIdByName(PhoenixSDK.getInstance(null).m_strPackageName, "drawable", "rank_dlg_btn_0"));
		}else{
			// 未选中的Tab
			viewHolder.textView.setTextColor(Color.WHITE);
			viewHolder.textView.setBackgroundResource(MResource.getIdByName(PhoenixSDK.getInstance(null).m_strPackageName, "drawable", "rank_dlg_btn_1"));
		}
			    
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		float screen = dm.density;

		float setScale = 0;
		
		
		// These are exact float comparisons, so densities such as 2.625 fall through to the 0.6
		// default.
		if (screen == 3) {
			setScale = 0.59f;
		}else if(screen == 2){
			setScale = 0.595f;
		}else if(screen == 1.5){
			setScale = 0.57f;
		}else if(screen == 1) {
			setScale = 0.56f;
		}else{
			setScale = 0.6f;
		}
		
		// 获得屏幕尺寸
		int nHeight = dm.heightPixels;

		// Six rows share the scaled height; for example, density 2 and a 1920-pixel-tall screen
		// give 1920 * 0.595 / 6 = 190.4, truncated to 190.
		int nRowHeight = (int)(nHeight*setScale/6);
	                  
		ViewGroup.LayoutParams vls = viewHolder.textView.getLayoutParams();
		vls.height = nRowHeight; //利用LayoutParams修改高度
		viewHolder.textView.setLayoutParams(vls);//重新设置textview的参数
		viewHolder.textView.setGravity(Gravity.CENTER);//文字居中
		viewHolder.textView.setTextSize(15);//字体大小
		viewHolder.textView.setText(action+String.valueOf(position + 1));//显示文字
		
		return convertView;
	}

	/**
	 * This only stores the index; the colors change the next time getView runs for a row.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	public static class ViewHolder{
		public TextView textView;
		public LinearLayout layout;
	}

}
