/*
 * Shows a ranking list inside a dialog. The constructors store layout ids, the rank list and a
 * listener, and onCreate inflates the layout. onCreate then turns each ThirdRankInfo into a row
 * map through getAdapterData and binds those maps to the list through ThirdRankAdapter. Both
 * buttons report back through OnThirdRankListener with action code 1 (modify) or 2 (close), and
 * only close dismisses the dialog. Resource ids are resolved by name from the package name held by
 * PhoenixSDK, and the rank list must be non-null by the time onCreate runs.
 */
package com.miterix.sdk.third;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.miterix.sdk.PhoenixSDK;
import com.miterix.sdk.struct.ThirdRankInfo;
import com.miterix.sdk.tools.MResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdDataRankingDlg extends Dialog {
	public static int PhoenixSDK_ThirdRank_btnModify = 1;
	public static int PhoenixSDK_ThirdRank_btnClose = 2;
	private ListView m_ListView = null;
	private Activity mActivity;
	/**
	 * -1 means no dialog layout was supplied, and onCreate then looks up the default layout by
	 * name.
	 */
	private int mDlgResources = -1;
	private int mRankResources = -1;
	private List<ThirdRankInfo> mRankList = null;

	private OnThirdRankListener mListen = null;

	public interface OnThirdRankListener {
		void onThirdRankRes(int nAction);
	}

	/**
	 * Takes an explicit dialog theme; otherwise it stores the same state as the constructor below.
	 */
	public ThirdDataRankingDlg(Activity context, int theme,
			int nDlgResources, int nRankResources, List<ThirdRankInfo> rankList, OnThirdRankListener listen) {
		super(context, theme);
		this.mActivity = context;
		this.mDlgResources = nDlgResources;
		this.mRankResources = nRankResources;
		this.mRankList = rankList;
		this.mListen = listen;

	}

	public ThirdDataRankingDlg(Activity context, int nDlgResources, int nRankResources,
			List<ThirdRankInfo> rankList, OnThirdRankListener listen) {
		super(context);
		this.mActivity = context;
		this.mDlgResources = nDlgResources;
		this.mRankResources = nRankResources;
		this.mRankList = rankList;
		this.mListen = listen;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String strPackageName = PhoenixSDK.getInstance(null).m_strPackageName;
		if (mDlgResources == -1) {
			mDlgResources = MResource.getIdByName(strPackageName, "layout",
					"phoenix_sdk_thirdrank");
		}
		setContentView(mDlgResources);

		// The list, row text views and buttons are found by resource name at runtime. The layout
		// must contain views with these ids, or findViewById returns null and the following call
		// throws.
		m_ListView = (ListView) findViewById(MResource.getIdByName(
				strPackageName, "id", "thirdRankList"));
		m_ListView.setDividerHeight(0);
		ThirdRankAdapter m_Adapter = null;
		// map keys shown in each row
		String[] theList = new String[] { "rankName", "ranking", "param1" };

		// view ids the keys are bound to
		int[] theIds = new int[] {
				MResource.getIdByName(strPackageName, "id", "rankName"),
				MResource.getIdByName(strPackageName, "id", "ranking"),
				MResource.getIdByName(strPackageName, "id", "param1") };

		// fall back to the default row layout
		if (mRankResources == -1) {
			mRankResources = MResource.getIdByName(strPackageName, "layout",
					"phoenix_sdk_thirdranklist");
		}
		// Passing false turns off the adapter's alternating row backgrounds, but it still colours
		// the player's own row differently.
		m_Adapter = new ThirdRankAdapter(mActivity, getAdapterData(),
				mRankResources, theList, theIds, false);
		m_ListView.setAdapter(m_Adapter);

		Button btnModify = (Button) findViewById(MResource.getIdByName(
				strPackageName, "id", "btnModify"));
		btnModify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Modify leaves the dialog open; the listener decides what happens next.
				if (mListen != null) {
					mListen.onThirdRankRes(PhoenixSDK_ThirdRank_btnModify);
				}
			}
		});

		Button btnClose = (Button) findViewById(MResource.getIdByName(
				strPackageName, "id", "btnRankClose"));
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener is notified, so the listener sees it
				// already closed.
				dismiss();

				if (mListen != null) {
					mListen.onThirdRankRes(PhoenixSDK_ThirdRank_btnClose);
				}
			}
		});
	}

	/**
	 * Builds one map per ThirdRankInfo in list order. The "index" key holds the rank as a string
	 * and is not shown, but it lets ThirdRankAdapter find the player's own row. For example, rank
	 * 3 with score 1200 gives ranking "第3名" and param1 "分数：1200".
	 */
	private List<Map<String, Object>> getAdapterData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		for (int i = 0; i < mRankList.size(); i++) {
			ThirdRankInfo rInfo = mRankList.get(i);
			map = new HashMap<String, Object>();
			map.put("index", String.valueOf(rInfo.mRank));
			map.put("rankName", rInfo.mName);
			map.put("ranking", "第" + String.valueOf(rInfo.mRank) + "名");
			map.put("param1", "分数：" + String.valueOf(rInfo.mScore));
			String log = rInfo.mName + "|" + rInfo.mRank + "|" + rInfo.mScore;

			list.add(map);
			PhoenixSDK.log(log);
		}
		return list;
	}

}
