/*
 * Shows one announcement per dialog, either as a cached image or as text, and pages through them
 * by dismissing itself and opening a new instance. State lives on the PhoenixSDK singleton:
 * m_nOpenDlgNum is the position of the current announcement, m_nSElectDlg is the view mode (0 for
 * image, 1 for text), and m_bISElectDlg marks a dialog that was opened by the toggle button.
 * getActivityAdapterData sorts the activity map and fills parallel lists, and SubAdapter renders
 * them for the current position and mode. onCreate must build that data before it reads any index.
 */
package com.miterix.sdk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miterix.sdk.NewAnnouncement.MyAdapter;
import com.miterix.sdk.NewAnnouncement.MyListView;
import com.miterix.sdk.NewAnnouncement.SubAdapter;
import com.miterix.sdk.PhoenixSDK;
import com.miterix.sdk.network.HttpUtils;
import com.miterix.sdk.struct.ActivityInfo;
import com.miterix.sdk.tools.MResource;
import com.miterix.sdk.tools.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@TargetApi(9)
public class ImageNoticeDlg extends Dialog
{
	private MyListView listView;
	private MyListView subListView;
	private Activity mActivity;

	private SubAdapter subAdapter;

	/**
	 * viewIndex has one entry per shown announcement: 0 when a cached image exists and 1 when the
	 * announcement is text only. TextIndex is filled in step with it and holds the position, or -1
	 * for an image entry whose text is 4 characters or fewer. ImageIndex holds positions of image
	 * entries only.
	 */
	ArrayList<Integer> viewIndex;
	ArrayList<Integer> TextIndex;
	ArrayList<Integer> ImageIndex;

	private MyAdapter myAdapter;

	private ImageView m_ImageView = null;

	/**
	 * Counts the announcements added by getActivityAdapterData, so after that call it equals
	 * viewIndex.size().
	 */
	private int m_index = 0;

	String foods = "公告";
	ArrayList<String> contents;
	/**
	 * Holds one map per image entry, with the cached file's Uri under "activityContentImage".
	 */
	List<Map<String, Object>> list;

	public ImageNoticeDlg(Activity activity)
	{
		super(activity);
		mActivity = activity;
	}

	public ImageNoticeDlg(Activity activity, int theme)
	{
		super(activity, theme);
		mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String m_strPackageName = PhoenixSDK.getInstance(null).m_strPackageName;
		setContentView(MResource.getIdByName(m_strPackageName, "layout", "phoenix_sdk_newmainlistview"));

		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		Display d = mActivity.getWindowManager().getDefaultDisplay();
		// The dialog takes 80% of each display dimension; for example, a 1080x1920 display gives a
		// 864x1536 window.
		lp.width = (int) (d.getWidth() * 0.80); // 宽度设置为屏幕的0.8

		lp.height = (int) (d.getHeight() * 0.80);// 高度设置为屏幕的0.8
		window.setAttributes(lp);

		init();
		getActivityAdapterData();
		// 没有可显示的公告：显示后即关闭
		if (viewIndex.isEmpty())
		{
			// With no announcements, onCreate returns before wiring any button, and this listener
			// dismisses the dialog as soon as it appears.
			setOnShowListener(new OnShowListener()
			{

				public void onShow(DialogInterface dialog)
				{
					dismiss();
				}
			});
			return;
		}

		// 标志位
		if (!PhoenixSDK.getInstance(null).m_bISElectDlg)
		{
			// Reached only when the toggle did not open this dialog, so the mode follows the kind
			// of the current entry: text entries open in text mode and image entries in image
			// mode. After a toggle, the flag is cleared and the flipped mode is kept.
			int index = viewIndex.get(PhoenixSDK.getInstance(null).m_nOpenDlgNum);
			if (index == 1)
			{
				// 一进来显示内容
				PhoenixSDK.getInstance(null).m_nSElectDlg = 1;
			}
			else
			{
				// 一进来显示图片
				PhoenixSDK.getInstance(null).m_nSElectDlg = 0;
			}
		}
		else
		{
			// 点击切换
			PhoenixSDK.getInstance(null).m_bISElectDlg = false;
		}
		// 退出键
		Button btnClose = (Button) findViewById(MResource.getIdByName(m_strPackageName, "id", "btnNoticeClose"));
		// While entries remain, this advances m_nOpenDlgNum, sets the mode from the next entry's
		// kind and opens a new dialog; on the last entry it resets the position and mode to 0. For
		// example, with 3 entries the position goes 0, 1, 2, and closing at 2 resets it.
		btnClose.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				if (PhoenixSDK.getInstance(null).m_nOpenDlgNum < (viewIndex.size() - 1))
				{
					dismiss();
					PhoenixSDK.getInstance(null).m_nOpenDlgNum++;
					if (viewIndex.get(PhoenixSDK.getInstance(null).m_nOpenDlgNum) == 0)
					{
						PhoenixSDK.getInstance(null).m_nSElectDlg = 0;
					}
					else
					{
						PhoenixSDK.getInstance(null).m_nSElectDlg = 1;
					}

					// Not cancelable, so the back key cannot close it; only these buttons move on.
					ImageNoticeDlg dlg = new ImageNoticeDlg(mActivity, MResource.getIdByName(PhoenixSDK.getInstance(null).m_strPackageName, "style", "dlgNoticeStyle"));
					dlg.setCancelable(false);
					dlg.show();
				}
				else
				{
					dismiss();
					PhoenixSDK.getInstance(null).m_nOpenDlgNum = 0;
					PhoenixSDK.getInstance(null).m_nSElectDlg = 0;
				}
			}
		});

		// 前往应用商店页面
		Button btnGoToStore = (Button) findViewById(MResource.getIdByName(m_strPackageName, "id", "btnGoToFish5"));
		// Opens a fixed store page through ACTION_VIEW, which is handled by whatever app claims
		// the URI.
		btnGoToStore.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.miterix.bydfh.tw");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				mActivity.startActivity(it);
			}
		});

		String btnDetailStr = mActivity.getResources()
				.getString(MResource.getIdByName(PhoenixSDK.getInstance(null).m_strPackageName, "string", "btn_xize"));

		String btnImageStr = mActivity.getResources()
				.getString(MResource.getIdByName(PhoenixSDK.getInstance(null).m_strPackageName, "string", "btn_tuxiang"));

		// 设置按钮初始化
		Button btnSelect = (Button) findViewById(MResource.getIdByName(m_strPackageName, "id", "btnSelect"));

		// The label names the other mode: image mode shows the detail label and text mode shows
		// the image label.
		if (PhoenixSDK.getInstance(null).m_nSElectDlg == 0)
		{
			btnSelect.setText(btnDetailStr);
		}
		else
		{
			btnSelect.setText(btnImageStr);
		}

		// Sets m_bISElectDlg so the new dialog's onCreate keeps the mode flipped here, then
		// reopens the same position. The size check holds for any valid position.
		btnSelect.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				PhoenixSDK.getInstance(null).m_bISElectDlg = true;

				if (PhoenixSDK.getInstance(null).m_nOpenDlgNum < (viewIndex.size()))
				{
					dismiss();

					if (PhoenixSDK.getInstance(null).m_nSElectDlg == 0)
					{
						PhoenixSDK.getInstance(null).m_nSElectDlg = 1;
					}
					else
					{
						PhoenixSDK.getInstance(null).m_nSElectDlg = 0;
					}

					ImageNoticeDlg dlg = new ImageNoticeDlg(mActivity,
							MResource.getIdByName(PhoenixSDK.getInstance(null).m_strPackageName, "style", "dlgNoticeStyle"));
					dlg.setCancelable(false);
					dlg.show();

					// Only text-mode dialogs are centred and given the mystyle window animation;
					// this is applied after show().
					if (PhoenixSDK.getInstance(null).m_nSElectDlg == 1)
					{
						Window window = dlg.getWindow();
						window.setGravity(Gravity.CENTER);
						// 添加动画
						window.setWindowAnimations(
								MResource.getIdByName(PhoenixSDK.getInstance(null).m_strPackageName, "style", "mystyle"));
					}
				}

			}
		});

		// The toggle is hidden for text-only entries and for image entries with no usable text
		// (TextIndex -1). This works only because TextIndex is filled in step with viewIndex.
		if (viewIndex.get(PhoenixSDK.getInstance(null).m_nOpenDlgNum) == 1)
		{
			btnSelect.setVisibility(View.GONE);
		}
		else
		{
			if (TextIndex.get(PhoenixSDK.getInstance(null).m_nOpenDlgNum) == -1)
			{

				btnSelect.setVisibility(View.GONE);
			}
		}

		selectDefult();
		subAdapter = new SubAdapter(mActivity, list, contents, PhoenixSDK.getInstance(null).m_nOpenDlgNum,
				PhoenixSDK.getInstance(null).m_nSElectDlg, viewIndex, TextIndex, ImageIndex);
		subListView.setAdapter(subAdapter);
		subListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Left and top margins come from the screen height and right and bottom from the width;
		// for example, 1080x1920 gives left 192, top 249, right 54 and bottom 54.
		double paddingLeft = dm.heightPixels * 0.10;
		double paddingTop = dm.heightPixels * 0.13;

		double paddingRight = dm.widthPixels * 0.05;
		double paddingBottom = dm.widthPixels * 0.05;

		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(subListView.getLayoutParams());

		layoutParams1.setMargins((int) paddingLeft, (int) paddingTop, (int) paddingRight, (int) paddingBottom);
		subListView.setLayoutParams(layoutParams1);
	}

	/**
	 * Must run before selectDefult, which sets an adapter on subListView.
	 */
	private void init()
	{
		String m_strPackageName = PhoenixSDK.getInstance(null).m_strPackageName;

		subListView = (MyListView) findViewById(MResource.getIdByName(m_strPackageName, "id", "subListView"));
	}

	/**
	 * Builds a SubAdapter for the current position and mode from the lists filled by
	 * getActivityAdapterData and applies the same screen-based margins as onCreate.
	 */
	private void selectDefult()
	{

		subAdapter = new SubAdapter(mActivity, list, contents, PhoenixSDK.getInstance(null).m_nOpenDlgNum,
				PhoenixSDK.getInstance(null).m_nSElectDlg, viewIndex, TextIndex, ImageIndex);
		subListView.setAdapter(subAdapter);
		subListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		double paddingLeft = dm.heightPixels * 0.10;
		double paddingTop = dm.heightPixels * 0.13;

		double paddingRight = dm.widthPixels * 0.05;
		double paddingBottom = dm.widthPixels * 0.05;

		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(subListView.getLayoutParams());

		layoutParams1.setMargins((int) paddingLeft, (int) paddingTop, (int) paddingRight, (int) paddingBottom);
		subListView.setLayoutParams(layoutParams1);
	}

	/**
	 * Rebuilds every parallel list from the SDK's activity map. m_index grows only for entries
	 * that are added, so skipped entries leave no gaps in the positions.
	 */
	private void getActivityAdapterData()
	{
		list = new ArrayList<Map<String, Object>>();

		// 保存显示的公告内容
		contents = new ArrayList<String>();
		// 判断拿出值是文字or图片 0:图片 1:文字
		viewIndex = new ArrayList<Integer>();

		TextIndex = new ArrayList<Integer>();
		ImageIndex = new ArrayList<Integer>();

		Map<Integer, ActivityInfo> activityMap = PhoenixSDK.getInstance(null).m_activityMap;

		List<Map.Entry<Integer, ActivityInfo>> list = new ArrayList<Map.Entry<Integer, ActivityInfo>>(activityMap.entrySet());
		// Sorts descending by m_nSort, with ties broken by m_nActivityID descending; for example,
		// (sort 5, id 7), (sort 5, id 9) and (sort 2, id 1) become id 9, id 7, id 1.
		Collections.sort(list, new Comparator<Map.Entry<Integer, ActivityInfo>>()
		{
			// 降序排序

			@Override
			public int compare(Map.Entry<Integer, ActivityInfo> o1, Map.Entry<Integer, ActivityInfo> o2)
			{

				// 判断两个排序那个大
				if (o1 != null && o2 != null)
				{
					// 排序值相同时按活动ID决定
					int oSort = o2.getValue().m_nSort - o1.getValue().m_nSort;
					if (oSort == 0)
					{
						oSort = o2.getValue().m_nActivityID - o1.getValue().m_nActivityID;
					}
					return oSort;
				}

				return 0;
			}
		});

		// The LinkedHashMap keeps the sorted order for the loop below.
		Map<Integer, ActivityInfo> sortedMap = new LinkedHashMap<Integer, ActivityInfo>();
		for (int i = 0; i < list.size(); i++)
		{
			sortedMap.put(list.get(i).getKey(), list.get(i).getValue());

		}

		for (Integer key : sortedMap.keySet())
		{
			ActivityInfo info = sortedMap.get(key);

			// A non-empty abstract other than the text "null" is treated as an image URL.
			if (!info.m_strActivityAbstract.equals("null") && info.m_strActivityAbstract.length() != 0)
			{
				// The cache file name is the MD5 of the URL plus its extension from the last dot;
				// for example, a URL ending in "/a.png" gives the digest followed by ".png".
				String filename = Tools.getMD5(info.m_strActivityAbstract)
						+ info.m_strActivityAbstract.substring(info.m_strActivityAbstract.lastIndexOf("."));
				// 生成的SD卡文件名

				File file = new File(PhoenixSDK.getInstance(null).m_fileCache, filename);

				// An image entry needs a cached file and a clear reload flag; its text is only
				// togglable when it is longer than 4 characters.
				if (file.exists() && info.mReloadURL != true)
				{

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("activityContentImage", Uri.fromFile(file));

					this.list.add(map);
					viewIndex.add(0);

					ImageIndex.add(m_index);
					if (info.m_strActivityContent.length() > 4)
					{
						contents.add(info.m_strActivityContent);
						// insertText中的标志位
						TextIndex.add(m_index);

					}
					else
					{
						contents.add(info.m_strActivityContent);
						// insertText中的标志位
						TextIndex.add(-1);
					}

				}
				else
				{

					// Without a usable cached image, the entry becomes text only, and it is
					// skipped entirely when its text has 4 characters or fewer.
					if (info.m_strActivityContent.length() <= 4)
					{
						// 没写直接跳过
						continue;
					}
					contents.add(info.m_strActivityContent);
					// insertText中的标志位
					viewIndex.add(1);
					TextIndex.add(m_index);

				}
			}
			else
			{
				if (info.m_strActivityContent.length() <= 4)
				{
					// 没写直接跳过
					continue;
				}
				contents.add(info.m_strActivityContent);
				viewIndex.add(1);
				// insertText中的标志位
				TextIndex.add(m_index);
			}

			// The continue statements above skip this line, so skipped entries do not consume a
			// position.
			m_index++;
		}
	}

	/**
	 * The loop body runs at most once, because of the final break, and only while m_index is 0. It
	 * uses the first map entry, showing its cached image or downloading it first.
	 */
	public void showImage()
	{
		Iterator<Integer> iter = PhoenixSDK.getInstance(null).m_activityMap.keySet().iterator();

		while (iter.hasNext())
		{
			if (m_index != 0)
			{
				break;
			}
			Integer key = iter.next();
			ActivityInfo info = PhoenixSDK.getInstance(null).m_activityMap.get(key);

			String filename = Tools.getMD5(info.m_strActivityAbstract)
					+ info.m_strActivityAbstract.substring(info.m_strActivityAbstract.lastIndexOf("."));
			// 生成的SD卡文件名
			final File file = new File(PhoenixSDK.getInstance(null).m_fileCache, filename);

			if (file.exists() && info.mReloadURL != true)
			{
				m_ImageView.setImageURI(Uri.fromFile(file));
			}
			else
			{
				// 在线程中取数据
				final String path = info.m_strActivityAbstract;

				new Thread()
				{

					public void run()
					{
						// 开始下载
						if (HttpUtils.downloadActPicture(path, file) != null)
						{
							// The download runs on a plain thread, so the view is updated through
							// runOnUiThread.
							mActivity.runOnUiThread(new Runnable()
							{
								// 定义要运行的方法

								public void run()
								{
									// 放在这里是UI线程

									m_ImageView.setImageURI(Uri.fromFile(file));
								}
							});
						}
					}
				}.start();
			}

			break;
		}
	}
}
