/*
 * Shows one row: an activity image when select is 0, otherwise formatted announcement text. The
 * constructor copies each data map's Uri into vecContent in list order. In image mode, getView
 * finds selectedPosition's place in ImageIndex and shows the Uri at that index. It sizes the view
 * from the screen width and the picture's aspect ratio, and reports the index to PhoenixSDK on
 * click. In text mode, parseText turns the SDK-chosen string into HTML with clickable links.
 */
package com.miterix.sdk.NewAnnouncement;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miterix.sdk.PhoenixSDK;
import com.miterix.sdk.tools.MResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SubAdapter extends BaseAdapter {
	LayoutInflater layoutInflater;
	Context  context;
	ArrayList<String> contents;
	/**
	 * This index into vecContent is shared by getView and the click listener, and it keeps its
	 * last value between calls.
	 */
	int imageTempID;
	public int select;
	public int selectedPosition;// 选中的位置
	ArrayList<Integer> index;
	Vector<Uri> vecContent;//活动图片
	int nImageViewRID;//活动图片控件ID
	ArrayList<Integer> TextIndex;
	ArrayList<Integer> ImageIndex;
	public SubAdapter(Context context,List<? extends Map<String, ?>> data,ArrayList<String> contents,int selectedPosition,int select,ArrayList<Integer> index1,ArrayList<Integer> TextIndex1,ArrayList<Integer> ImageIndex1) {
        this.context=context;
        layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedPosition=selectedPosition;
        this.contents=contents;
        this.index=index1;
        this.TextIndex=TextIndex1;
        this.ImageIndex=ImageIndex1;
        this.select=select;
        imageTempID = 0;
        
    	vecContent = new Vector<Uri>();
		for(Map<String, ?> map:data) {
			// Each map's value under this key must be a Uri or null; vecContent entry i comes from
			// data entry i.
			Uri uri = (Uri) map.get("activityContentImage");
			
			vecContent.add(uri);				
		}
		nImageViewRID = MResource.getIdByName(PhoenixSDK.getInstance(null).m_strPackageName, "id", "activityContentImage");
        
	}
	
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view1=null;
		if (select==0) {
			 ViewHolder viewHolder=null;
		        if (convertView==null) {
					convertView=layoutInflater.inflate(MResource.getIdByName(PhoenixSDK.getInstance(null).m_strPackageName, "layout", "phoenix_sdk_subadapter"), null);
		            viewHolder=new ViewHolder();
		            viewHolder.imageView=(ImageView) convertView.findViewById(MResource.getIdByName(PhoenixSDK.getInstance(null).m_strPackageName, "id", "activityContentImage"));
		            
		            
		            convertView.setTag(viewHolder);
		        }else{
		        	viewHolder=(ViewHolder) convertView.getTag();
		        }
		        view1=convertView;
		        // If selectedPosition is not in ImageIndex, imageTempID keeps its previous value, which
		        // is 0 at first.
		        for(int _in = 0; _in < ImageIndex.size(); _in++)
		        {
		        	// The Integer is unboxed, so this matches by value; the position found in
		        	// ImageIndex, not the stored value, becomes the index into vecContent.
		        	if(ImageIndex.get(_in) == selectedPosition)
		        	{
		        		imageTempID = _in;
		        		break;
		        	}
		        }
		        viewHolder.imageView.setImageURI(vecContent.get(imageTempID));
				DisplayMetrics dm = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
				float screen = dm.density;

				double setScale = 0;
				// Every branch sets 0.85, so the result does not depend on density.
				if (screen == 3 || screen == 2 || screen == 1.5) {
					
					setScale = 0.85;
					
				}else if(screen == 1) {
					
	
					setScale = 0.85;
				
				}else{
					setScale = 0.85;
				}
				// 获得屏幕尺寸
				int nWidth = dm.widthPixels;
				
				// The width is 0.8 * 0.85 = 0.68 of the screen; a 1080-pixel-wide screen gives
				// 734.4, truncated to 734.
				int nImageWidth = (int)((nWidth*0.8*setScale));
				
				int nImageheight = 0;

				BitmapFactory.Options options = new BitmapFactory.Options();
		        options.inJustDecodeBounds = true;//只解码图片尺寸
				// The Uri's path must name a file that BitmapFactory can read, so that its bounds
				// are filled in.
				BitmapFactory.decodeFile(vecContent.get(imageTempID).getPath(), options);
				// This keeps the picture's aspect ratio by multiplying before the integer
				// division; a 600 by 400 image at width 734 gives 400 * 734 / 600 = 489.
				nImageheight = options.outHeight*nImageWidth/options.outWidth;
				ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
				params.height = nImageheight; //利用LayoutParams修改高度
				params.width = nImageWidth;
				viewHolder.imageView.setLayoutParams(params);//重新设置imageView的参数
		
				viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The field is read at click time, so the click reports the index set by
						// the most recent getView.
						PhoenixSDK.getInstance((Activity)context).setActImgClick(imageTempID);
					}
				});
		        
	
        }else{
        	ViewHolder viewHolder=null;
			if (convertView==null) {
	        	convertView=layoutInflater.inflate(MResource.getIdByName(PhoenixSDK.getInstance(null).m_strPackageName, "layout", "phoenix_sdk_myadpter"), null);
	        	viewHolder=new ViewHolder();
	        	viewHolder.textView=(TextView) convertView.findViewById(MResource.getIdByName(PhoenixSDK.getInstance(null).m_strPackageName, "id", "textview"));
	        	convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			view1=convertView;
			// The text is picked by the SDK's open-dialog number, not by this row's position.
			String sHtml = parseText(contents.get(PhoenixSDK.getInstance(null).m_nOpenDlgNum));
			viewHolder.textView.setText(Html.fromHtml(sHtml));
			viewHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());	//url 能跳转
		}
		
		return view1;
          
	}

	// 每段格式: [字号&红&绿&蓝&内容]，段之间以逗号分隔
	public String parseText(String sSourceText) {
		String strRet = "";

		// Content cannot contain a comma, since a comma starts a new segment.
		String[] words = sSourceText.split(",");
		for (int i = 0; i<words.length;i++) {
			String size = "p";
			String color;
			String[] word = words[i].split("&");
			// Only the text before the first closing bracket of the last part is kept as content.
			String[] content = word[word.length-1].split("]");
			// Five parts mean size, three color channels and content; "[25&255&0&0&Hello]" yields
			// size h3 and color "#ff0000".
			if(word.length == 5) {
				
				int nTempSize = Integer.parseInt(word[0].substring(word[0].indexOf("[")+1));
				int red = Integer.parseInt(word[1]);
				int green = Integer.parseInt(word[2]);
				int blue = Integer.parseInt(word[3]);
				
				// Only sizes 25 and 21 map to headings; any other size keeps the paragraph tag.
				if(nTempSize ==25) size = "h3";
				else if(nTempSize ==21) size = "h6";
				
				color = SubAdapter.toHex(red, green, blue);

			}
			else{
				// A segment without five parts, such as "plain text", keeps the paragraph tag and
				// gets color "#00ffff".
				color = SubAdapter.toHex(0, 255, 255);

			}
			
			// The example above becomes "<p><h3><font color='#ff0000'>Hello</font></h3></p>";
			// segments are joined with no separator.
			strRet += String.format("<p><%s><font color='%s'>%s</font></%s></p>", size,  color, content[0],size);
			
		}
		return strRet;
	}

	/**
	 * Each argument is written as two hex digits. For example, (255, 128, 0) gives "#ff8000".
	 */
	public static String toHex(int red, int green, int blue) {
		// Values above 255 do not fit in two digits; for example, 256 prints as "100".
		return String.format("#%02x%02x%02x", red, green, blue);
	}
	
	
	public static class ViewHolder{
		  public TextView textView;
		  public ImageView imageView;
	}

}
