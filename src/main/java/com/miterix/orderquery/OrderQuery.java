/*
 * Checks and confirms purchase orders with a server through a subclass, then reports to a
 * QueryCallBack. Subclasses send requests in the three abstract req* methods and pass the JSON
 * replies to the update* methods. Those read "res" and post messages to a Handler, which either
 * ends the flow or sends the same request again after 3000 ms until a shared counter reaches 8. A
 * successful check resets the counter, sends a confirm request in the same id mode through
 * removeOrderId(true) and calls onSuccess with the current item id. In list mode, checkOrderList
 * fetches pending orders and fills an OrderQueryDialog with the orders found in the map from
 * initItemMap; tapping a row starts an SDK-mode check for that order.
 */
package com.miterix.orderquery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.miterix.base.PhoenixPayDataInfo;
import com.miterix.common.PhoenixUtil;
import com.miterix.common.ProgressUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OrderQuery {

	public interface QueryCallBack {
		public void onSuccess(int itemId);

		public void onFailed(int msg);
	}
	
	public static final int MSG_QUERY_DOING = 0;
	public static final int MSG_QUERY_FAILED = 1;
	public static final int MSG_QUERY_SUCCESS = 2;
	
	public static final int MSG_QUERY_GETLIST_OK = 10;
	public static final int MSG_QUERY_GETLIST_NONE = 11;
	public static final int MSG_QUERY_GETLIST_ERROR = 12;
	
	public static final int MSG_QUERY_SAVING = 20;
	public static final int MSG_QUERY_SAVE_FAILED = 21;
	public static final int MSG_QUERY_SAVE_SUCCESS = 22;
	
	public static final int MSG_ERROR_NONET = 90;

	/**
	 * Delay in milliseconds before a check or confirm request is sent again.
	 */
	private static final int MAX_QUERY_TIME = 3000;
	private static final int MAX_QUERY_COUNT = 8;
	private static final int QUERYMODE_CP = 0;
	private static final int QUERYMODE_SDK = 1;

	/**
	 * Static, so every instance shares one retry budget; only handler-driven resends increment it,
	 * so the first request runs at 0 and the reply to the ninth request, sent with the count at 8,
	 * gives up.
	 */
	private static int mCount = 0;

	private Context mContext;
	private QueryCallBack mQueryCallBack = null;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Decides whether resends and the confirm step put the order id in A1 (CP) or A2 (SDK);
	 * whichever query or save method ran last sets it.
	 */
	private int mQueryMode = QUERYMODE_CP;
	/**
	 * While false, checkOrderList fetches the list from the server; when true, it reopens the
	 * dialog with its current rows.
	 */
	private boolean isInitOrderData = false;
	private String mOrderId; // 订单号
	/**
	 * -1 means no dialog row is selected, so removeOrderId has no row to remove.
	 */
	private int mOrderIndex = -1; // 订单号元素id
	private int mItemId; // item id
	private OrderQueryDialog mOrderQueryDialog;
	private HashMap<String, PhoenixPayDataInfo> mInfoMaps;
	/**
	 * Created without a Looper argument, so it runs on the thread that builds this object, and
	 * that thread needs a Looper (typically the main thread).
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Resetting the counter lets the next query start with a full retry budget;
			// getActivity casts the context, so the context must be an Activity.
			case OrderQuery.MSG_ERROR_NONET:
				ProgressUtil.dismiss(mProgressDialog);
				PhoenixUtil.Log("网络连接不可用");
				mCount = 0;
				PhoenixUtil.showToast(getActivity(), "网络连接错误", Toast.LENGTH_SHORT);
				break;
				
			case OrderQuery.MSG_QUERY_DOING:
				switch (mQueryMode) {
				case QUERYMODE_CP:
					queryOrderWithCP();// 用CP自载的订单去查询
					break;
				case QUERYMODE_SDK:
					queryOrderWithSDK();// 用SDK随机生成的订单去查询
					break;
				default:
					break;
				}
				// Increments after the resend, so it counts resends rather than replies.
				mCount++;
				break;

			case OrderQuery.MSG_QUERY_FAILED:
				mCount = 0;
				mQueryCallBack.onFailed(MSG_QUERY_FAILED);
				ProgressUtil.dismiss(mProgressDialog);
				break;
				
			// The progress dialog stays open here; it closes only when the confirm flow ends with
			// SAVE_SUCCESS or SAVE_FAILED. The counter is reset first so the confirm retries get
			// their own budget.
			case OrderQuery.MSG_QUERY_SUCCESS:
				mCount = 0;
				removeOrderId(true);
				mQueryCallBack.onSuccess(mItemId);
				break;

			case OrderQuery.MSG_QUERY_GETLIST_OK:
				ProgressUtil.dismiss(mProgressDialog);
				// The raw list reply, attached by the three-argument sendEventMsg.
				String strJson = (String) msg.obj;
				initOrderDialog(strJson);
				break;
				
			case OrderQuery.MSG_QUERY_GETLIST_NONE:
				ProgressUtil.dismiss(mProgressDialog);
				mQueryCallBack.onFailed(MSG_QUERY_GETLIST_NONE);
				isInitOrderData = false;
				// The dialog still opens after the failure callback and shows whatever rows it
				// already holds.
				showOrderQueryDialog();
				break;
				
			case OrderQuery.MSG_QUERY_GETLIST_ERROR:
				ProgressUtil.dismiss(mProgressDialog);
				mQueryCallBack.onFailed(MSG_QUERY_GETLIST_ERROR);
				isInitOrderData = false;
				showOrderQueryDialog();
				break;
				
			case OrderQuery.MSG_QUERY_SAVING:
				switch (mQueryMode) {
				case QUERYMODE_CP:
					saveOrderWithCP();// 用CP自载的订单去确认
					break;
				case QUERYMODE_SDK:
					saveOrderWithSDK();// 用SDK随机生成的订单去确认
					break;
				default:
					break;
				}
				mCount++;
				break;
				
			case OrderQuery.MSG_QUERY_SAVE_FAILED:
				ProgressUtil.dismiss(mProgressDialog);
				PhoenixUtil.Log("确认失败");
				mCount = 0;
				break;
				
			case OrderQuery.MSG_QUERY_SAVE_SUCCESS:
				ProgressUtil.dismiss(mProgressDialog);
				PhoenixUtil.Log("确认成功");
				mCount = 0;
				break;
			}
		};
	};

	/**
	 * 初始化查询插件
	 */
	public void init(Context context) {
		// Must run before any list operation, because showOrderQueryDialog and removeOrderId use
		// the dialog created here.
		setContext(context);
		mOrderQueryDialog = new OrderQueryDialog(context);
	}

	/**
	 * 用CP自载的订单去查询
	 */
	public void queryOrder(QueryCallBack queryCallBack) {
		// Opened here and closed by the handler on failure, on no network or when the confirm step
		// ends.
		mProgressDialog = ProgressUtil.show(mContext, "请稍后", "正在查询订单");
		mQueryCallBack = queryCallBack;
		// Sends the order id set through setOrderId; this first request does not increment mCount.
		queryOrderWithCP();
	}

	/**
	 * 用CP自载的订单去查询
	 */
	public void queryOrderWithCP() {
		// Records the mode so the handler's resends and the later confirm use the same A1 field.
		mQueryMode = QUERYMODE_CP;
		String cpOrderId = getOrderId();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("A1", cpOrderId);
			jsonObject.put("A2", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String strJson = jsonObject.toString();
		PhoenixUtil.Log("queryOrderWithCP:" + strJson);
		// The subclass is expected to pass the reply to updateBillingCheck.
		reqBillingCheck(strJson);
	}

	/**
	 * 用SDK随机生成的订单去查询
	 */
	public void queryOrderWithSDK() {
		// The order id goes in A2 and A1 is left empty, the reverse of the CP variant.
		mQueryMode = QUERYMODE_SDK;
		String sdkOrderId = getOrderId();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("A1", "");
			jsonObject.put("A2", sdkOrderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String strJson = jsonObject.toString();
		PhoenixUtil.Log("queryOrderWithSDK:" + strJson);
		reqBillingCheck(strJson);
	}

	/**
	 * 用CP自载的订单去确认
	 */
	public void saveOrderWithCP() {
		mQueryMode = QUERYMODE_CP;
		String cpOrderId = getOrderId();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("A1", cpOrderId);
			jsonObject.put("A2", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String strJson = jsonObject.toString();
		PhoenixUtil.Log("saveOrderWithCP:" + strJson);
		// The subclass is expected to pass the reply to updateBillingArrival.
		reqBillingArrival(strJson);
	}

	/**
	 * 用SDK随机生成的订单去确认
	 */
	public void saveOrderWithSDK() {
		mQueryMode = QUERYMODE_SDK;
		String sdkOrderId = getOrderId();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("A1", "");
			jsonObject.put("A2", sdkOrderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String strJson = jsonObject.toString();
		PhoenixUtil.Log("saveOrderWithSDK:" + strJson);
		reqBillingArrival(strJson);
	}

	/**
	 * 获取订单列表
	 */
	public void checkOrderList(QueryCallBack queryCallBack) {
		mQueryCallBack = queryCallBack;
		if(!isInitOrderData) {
			mProgressDialog = ProgressUtil.show(mContext, "请稍后", "正在获取订单列表");
			// Sends a null body; the reply is expected in updateAllBillingCheck.
			reqAllBillingCheck(null);
		}else {
			showOrderQueryDialog();
		}
	}
	
	/**
	 * 更新查询结果
	 */
	protected void updateBillingCheck(String strJson) {
		PhoenixUtil.Log(strJson);

		try {
			JSONObject jsonObject = new JSONObject(strJson);// 解析jsonStr
			int div_Script = jsonObject.getInt("res");
			PhoenixUtil.Log("enNetMsg_BillingCheckRes = " + div_Script);
			// res 0 or 2 counts as found and is reported after a 1000 ms delay; 3 or 4 fails at
			// once; any other value is sent again.
			switch (div_Script) {
			case 0:
			case 2:
				PhoenixUtil.Log("查询订单成功");
				sendEventMsg(OrderQuery.MSG_QUERY_SUCCESS, 1000);
				break;

			case 3:
			case 4:
				sendEventMsg(OrderQuery.MSG_QUERY_FAILED, 0);
				break;

			default:
				// 查询失败
				PhoenixUtil.Log("未查询到订单: count = " + mCount + ", 订单号：" + getOrderId());
				// The counter is compared with an exact match: at 8 the flow gives up, and below 8
				// another request is scheduled 3000 ms later.
				if (mCount == MAX_QUERY_COUNT) {
					PhoenixUtil.Log("放弃查询");
					sendEventMsg(OrderQuery.MSG_QUERY_FAILED, 0);
				} else {
					PhoenixUtil.Log("继续查询");
					sendEventMsg(OrderQuery.MSG_QUERY_DOING, MAX_QUERY_TIME);
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendEventMsg(OrderQuery.MSG_QUERY_FAILED, 0);
		}
	}

	/**
	 * 获取所有待查询订单列表
	 */
	protected void updateAllBillingCheck(String strJson) {
		
		PhoenixUtil.Log(strJson);

		try {
			JSONObject jsonObject = new JSONObject(strJson);// 解析jsonStr
			int div_Script = jsonObject.getInt("res");
			PhoenixUtil.Log("enNetMsg_AllBillingCheckRes = " + div_Script);
			// 995 means no pending orders and 0 passes the raw reply on for parsing; any other
			// code is treated as a server error.
			switch (div_Script) {
			case 995:
				// 没有待查询订单
				sendEventMsg(OrderQuery.MSG_QUERY_GETLIST_NONE, 0);
				break;

			case 0:
				sendEventMsg(OrderQuery.MSG_QUERY_GETLIST_OK, 0, strJson);
				break;

			default:
				// 查询服务器失败
				sendEventMsg(OrderQuery.MSG_QUERY_GETLIST_ERROR, 0);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendEventMsg(OrderQuery.MSG_QUERY_GETLIST_ERROR, 0);
		}
	}

	/**
	 * 更新确认结果
	 */
	protected void updateBillingArrival(String strJson) {
		PhoenixUtil.Log(strJson);

		try {
			JSONObject jsonObject = new JSONObject(strJson);// 解析jsonStr
			int div_Script = jsonObject.getInt("res");
			PhoenixUtil.Log("enNetMsg_BillingArrivalRes = " + div_Script);
			switch (div_Script) {
			// Codes 0 through 3 all count as confirmed; other codes are sent again using the same
			// counter as the check.
			case 0:
			case 1:
			case 2:
			case 3:
				sendEventMsg(OrderQuery.MSG_QUERY_SAVE_SUCCESS, 0);
				break;

			default:
				// 发送确认消息失败
				PhoenixUtil.Log("正在向服务器发起确认: count = " + mCount + ", 订单号：" + getOrderId());
				if (mCount == MAX_QUERY_COUNT) {
					PhoenixUtil.Log("放弃确认");
					sendEventMsg(OrderQuery.MSG_QUERY_SAVE_FAILED, 0);
				} else {
					PhoenixUtil.Log("继续确认");
					sendEventMsg(OrderQuery.MSG_QUERY_SAVING, MAX_QUERY_TIME);
				}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendEventMsg(OrderQuery.MSG_QUERY_SAVE_FAILED, 0);
		}
	}
	
	/**
	 * Lets subclasses report a missing network through the handler, so the progress dialog is
	 * closed and the toast shown on the handler's thread.
	 */
	protected void doNoNet() {
    	sendEventMsg(OrderQuery.MSG_ERROR_NONET, 0);
    }

	private void initOrderDialog(String strJson) {
		PhoenixUtil.Log("解析订单数据初始化列表框");
		// A rebuild clears the existing rows first, so a list is never appended to an older one.
		if(!isInitOrderData) {
			mOrderQueryDialog.removeAllItems();
			try {
				JSONObject jsonObject = new JSONObject(strJson);// 解析jsonStr;
				JSONArray jsonArray = jsonObject.getJSONArray("billingList");// 订单数组
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject childJSONObject = jsonArray.getJSONObject(i);
					String strOrderID = childJSONObject.getString("strOrderID");//订单id
					String strPayTime = childJSONObject.getString("strPayTime");//支付时间
					int nPay = childJSONObject.getInt("nPay");//支付金额
					int nCheckType = childJSONObject.getInt("nCheckType");//支付结果
					String strPayCode = childJSONObject.getString("strPayCode");//道具ID
					
					// The map is keyed by goods id, so a strPayCode that matches no goods id is
					// skipped without a row; initItemMap must have run before a list reply is
					// handled.
					PhoenixPayDataInfo info = mInfoMaps.get(strPayCode);
					if(null != info) {
						// nPay is in hundredths: 600 is shown as "6.0元".
						String strDes = strPayTime + "," + info.getItemName() + "," + ((float) nPay / 100) + "元【点击补单】";
						// otherPayCode holds the original initItemMap key, which must be numeric;
						// otherwise NumberFormatException, which the JSONException handler does
						// not catch.
						int itemId = Integer.valueOf(info.getOtherPayCode());
						PhoenixUtil.Log("strOrderID = " + strOrderID);
						PhoenixUtil.Log("strPayTime = " + strPayTime);
						PhoenixUtil.Log("nPay = " + nPay);
						PhoenixUtil.Log("nCheckType = " + nCheckType);
						PhoenixUtil.Log("strOrderID = " + strOrderID);
						PhoenixUtil.Log("strPayCode = " + strPayCode);
						PhoenixUtil.Log("itemId = " + itemId);
						PhoenixUtil.Log("==================================");
						mOrderQueryDialog.addItem(strDes, strOrderID, itemId);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		showOrderQueryDialog();
	}
	
	private void showOrderQueryDialog() {
		// Each show installs a new listener in place of the previous one.
		mOrderQueryDialog.show(new OrderQueryListener() {
			@Override
			public void onQuery(String orderId, int orderIndex,int itemId) {
				mProgressDialog = ProgressUtil.show(mContext, "请稍后", "正在查询支付结果");
				mOrderId = orderId;// 订单号
				mOrderIndex = orderIndex;// 订单号元素id
				mItemId = itemId;// item id
				PhoenixUtil.Log("mOrderId = " + mOrderId);
				PhoenixUtil.Log("mOrderIndex = " + mOrderIndex);
				PhoenixUtil.Log("mItemId = " + mItemId);
				// The tapped order id is sent in the A2 field, so the resends and the confirm use
				// SDK mode too.
				queryOrderWithSDK();
				mOrderQueryDialog.dismiss();
			}
		});
	}
	
	/**
	 * With isSaveCloud true it first sends a confirm request in the current mode; in both cases it
	 * then removes the selected dialog row, if any.
	 */
	public void removeOrderId(boolean isSaveCloud) {
		if(isSaveCloud) {
			switch (mQueryMode) {
			case QUERYMODE_CP:
				saveOrderWithCP();
				break;
				
			case QUERYMODE_SDK:
				saveOrderWithSDK();
				break;
			}
		}
		if(mOrderIndex != -1) {
			// Uses the row position recorded at tap time.
			mOrderQueryDialog.removeItem(mOrderIndex);
		}
		mOrderIndex = -1;
	}
	
	public void initItemMap(HashMap<String, PhoenixPayDataInfo> infos) {
		// Each call replaces any earlier map; an entry with key k and goods id g is stored under g
		// with otherPayCode k, and entries sharing a goods id overwrite one another.
		mInfoMaps = new HashMap<String, PhoenixPayDataInfo>();
		if(null != infos && infos.size() > 0) {
			for (Map.Entry<String, PhoenixPayDataInfo> entry : infos.entrySet()) {
				String key = entry.getKey();
				PhoenixPayDataInfo infoNet = entry.getValue();
				PhoenixPayDataInfo info = new PhoenixPayDataInfo();
				info.setOtherPayCode(key);
				info.setItemName(infoNet.getItemName());
				info.setGoodsId(infoNet.getGoodsId());
				PhoenixUtil.Log("key = " + info.getGoodsId() + ", itemid =" + key);
				mInfoMaps.put(info.getGoodsId(), info);
            }
		}
	}

	/**
	 * The subclass sends the check request and passes the reply to updateBillingCheck.
	 */
	public abstract void reqBillingCheck(String strJson);

	public abstract void reqAllBillingCheck(String strJson);

	public abstract void reqBillingArrival(String strJson);

	public abstract void updataQuery(int iFlag, String mMsg);

	/**
	 * A delay of 0 still queues the message, so results are always handled after the current call
	 * returns.
	 */
	private void sendEventMsg(int what, int time) {
		Message message = new Message();
		message.what = what;
		mHandler.sendMessageDelayed(message, time);
	}

	private void sendEventMsg(int what, int time, String data) {
		Message message = new Message();
		message.what = what;
		message.obj = data;
		mHandler.sendMessageDelayed(message, time);
	}


	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	public String getOrderId() {
		return mOrderId;
	}

	/**
	 * Sets the order and item that queryOrder checks and that onSuccess reports.
	 */
	public void setOrderId(String orderId, int itemId) {
		this.mOrderId = orderId;
		this.mItemId = itemId;
	}

	/**
	 * Throws ClassCastException if the context is not an Activity.
	 */
	protected Activity getActivity() {
		return (Activity) mContext;
	}
}
