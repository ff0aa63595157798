/*
 * Wraps a dialog that cannot be cancelled and lists pending orders in a ListView. Each row is a
 * map holding "orderid", "itemId" and "des", of which only "des" is displayed. Tapping a row
 * reports its order id, position and item id to the listener passed to the latest show. The close
 * button posts to a handler that dismisses the dialog, and the back key is swallowed. addItem,
 * removeItem and removeAllItems change the backing list and notify the adapter.
 */
package com.miterix.orderquery;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.miterix.common.PhoenixUtil;
import com.miterix.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderQueryDialog {

	private Context mContext;
	private Dialog mDialog = null;
	private ListView mListView;
	private SimpleAdapter mAdapter;
	private List<HashMap<String, Object>> mListArray;
	private Button mBtnClose;
	private OrderQueryListener mOrderQueryListener = null;

	private Handler mHandler;
	// swallows the back key so the dialog can only be closed with the close button
	private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {

				return true;
			} else {

				return false;
			}
		}
	};

	public OrderQueryDialog(Context context) {
		setContext(context);

		mDialog = new Dialog(context, R.style.PhoenixPayChooseDlgTheme);
		// Together with the key listener, this leaves the close button and a row tap as the only
		// ways the dialog closes.
		mDialog.setCancelable(false);
		Window window = mDialog.getWindow();
		window.setContentView(R.layout.phoenixpay_orderdlg);

		mBtnClose = (Button) window.findViewById(R.id.order_btn_close);
		mListView = (ListView) window.findViewById(R.id.order_listview);
		initListView();

		mDialog.setOnKeyListener(mOnKeyListener);

		mBtnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads mHandler when clicked; the field is assigned a few lines below, before any
				// click can arrive.
				mHandler.sendEmptyMessage(0);
			}
		});

		// Bound to the constructing thread, which needs a Looper.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				PhoenixUtil.Log("PayModeDialog = hide");
				dismiss();
			}
		};
	}
	
	private void initListView() {
		mListArray = new ArrayList<HashMap<String, Object>>();
		// The adapter is backed directly by mListArray, so list changes show after
		// notifyDataSetChanged; only "des" is bound to the row view.
		mAdapter = new SimpleAdapter(mContext, mListArray, R.layout.phoenixpay_orderitem, new String[] {"des" }, new int[] { R.id.orderlist_item });
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The click position equals the index in mListArray because the adapter is backed
				// directly by it.
				HashMap<String, Object> item = mListArray.get(position);
				String orderId = item.get("orderid").toString();
				// itemId is stored as an Integer and converted back through its string form.
				int itemId = Integer.valueOf(item.get("itemId").toString());
				PhoenixUtil.Log("订单号：" + orderId);
				PhoenixUtil.Log("道具id：" + itemId);
				PhoenixUtil.Log("元素id：" + position);
				if (null != mOrderQueryListener) {
					mOrderQueryListener.onQuery(orderId, position, itemId);
				}
			}
		});
	}
	
	/**
	 * Returns the new row's index, which is the list size before the add.
	 */
	public int addItem(String des, String orderid, int itemId) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("orderid", orderid);
		item.put("itemId", itemId);
		item.put("des", des);
		int index = mListArray.size();
		mListArray.add(item);
		mAdapter.notifyDataSetChanged();
		return index;
	}
	
	public void removeItem(int index) {
		// Only an empty list is guarded; an out-of-range index throws IndexOutOfBoundsException,
		// and removing a row shifts every later row down by one.
		if(mListArray.size() > 0) {
			mListArray.remove(index);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void removeAllItems() {
		mListArray.clear();
		mAdapter.notifyDataSetChanged();
	}

	public void initLocalData() {
	}

	public void show(OrderQueryListener listener) {

		// The listener is set only when a dialog exists, and it replaces the one from any earlier
		// show.
		if (null != mDialog) {
			mDialog.show();
			mOrderQueryListener = listener;
		}
	}
	

	public void hide() {

		if (null != mDialog) {
			// Unlike dismiss, hide keeps the dialog so it can be shown again.
			mDialog.hide();
		}
	}

	public void dismiss() {

		if (null != mDialog) {
			mDialog.dismiss();
		}
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

}
