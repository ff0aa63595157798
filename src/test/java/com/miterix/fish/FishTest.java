/*
 * Exercises the game activity fish as the app creates it. setUp resets the harness, logs in to
 * GameServer and keeps the player id; each test then calls native's static entry points on fish
 * (sendNetMsg, sendEventMsg, addCoinMsg) and waits for native calls, toasts or dialogs. Private
 * callbacks of fish and OrderQuery are read by reflection so result codes can be fed to them
 * directly. Steps that expect a new native call clear AppHarness.calls first, since waitForCall
 * also matches anything recorded before.
 */
package com.miterix.fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradebex.pay.DradeBex;
import com.dradebex.pay.IabHelper;
import com.dradebex.pay.Purchase;
import com.miterix.AppHarness;
import com.miterix.base.PhoenixPayCallBack;
import com.miterix.base.PhoenixPayItem;
import com.miterix.orderquery.OrderQuery;
import com.miterix.pay.PhoenixPay;
import com.miterix.sdk.PhoenixSDK;
import com.miterix.server.GameServer;
import com.miterix.util.OrderQueryHelper;
import com.unity3d.ads.UnityAds;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

/** The game screen's events, from fish as the app creates it, logged in to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FishTest {

	private GameServer mServer;
	private fish mGame;
	private int mPlayer;

	@Before
	public void setUp() throws Exception {
		mServer = AppHarness.reset();
		mGame = AppHarness.loggedIn();
		// Read after login; it builds order ids and keys the server's permission.
		mPlayer = PhoenixSDK.getInstance(null).getPlayerID();
	}

	/**
	 * Reads a private field declared on type, which may be a superclass of the owner's class.
	 */
	private static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static void toast(final String text) throws Exception {
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// showedToast matches any toast shown so far with that text, not only the latest.
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** The purchase report native would get from billing: net message 31 with the store's JSON. */
	private void report(String storeOrderId, String orderId) throws Exception {
		// The store order id, the store code from payTable and the app's order id; the original
		// JSON goes to the server as A1 of net message 31.
		Purchase purchase = new Purchase(storeOrderId, "fish.gold.5", orderId);
		fish.sendNetMsg(31, new JSONObject().put("A1", purchase.getOriginalJson()).put("A2", "").put("A3", "3").toString(), 0);
		AppHarness.waitForCall("nativeReceiveNetMsg(32,{\"res\":0})");
		// Cleared after the reply, so the test's own waits start from an empty list.
		AppHarness.calls.clear();
	}

	@Test
	public void buyingIsRefusedWhenTheServerForbidsIt() throws Exception {
		// The permission is set on the server and the player logs in again, so the app picks it up
		// before buying.
		mServer.setPermission(mPlayer, 1002);
		AppHarness.calls.clear();
		fish.sendNetMsg(1, "{\"A1\":0}", 0);
		AppHarness.waitForCall("nativeReceiveNetMsg(15,{\"res\":0,\"type\":1005,\"value\":0})");
		fish.addCoinMsg(5);
		AppHarness.waitForCall("nativeAddCoin(-1)");
		assertEquals("數據異常", ShadowToast.getTextOfLatestToast());
		// A refused buy leaves the game's dialog closed.
		assertFalse(mGame.m_pDialog.isShowing());
	}

	@Test
	public void buyingPaysThroughBillingReportsTheOrderAndCredits() throws Exception {
		PhoenixPay.getInstance(mGame).mInfoMaps = AppHarness.payTable();
		// Billing fails a purchase unless one was approved beforehand, so this first buy credits
		// -1.
		fish.addCoinMsg(5);
		AppHarness.waitForCall("nativeAddCoin(-1)");
		assertEquals("支付失敗", ShadowToast.getTextOfLatestToast());

		// Approving lets the next buy succeed: the item type is set to 5, native gets 5 and the
		// order is reported with net message 32.
		IabHelper.approveNextPurchase();
		fish.addCoinMsg(5);
		AppHarness.waitForCall("nativeAddCoin(5)");
		assertEquals(5, PhoenixPayItem.getType());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		AppHarness.waitForCall("nativeReceiveNetMsg(32,{\"res\":0})");
		// Request code 10001 is handled by DradeBex and any other code is not.
		assertTrue(DradeBex.getInstance().onActivityResult(10001, 0, null));
		assertFalse(DradeBex.getInstance().onActivityResult(1, 0, null));

		// a second buy while billing still consumes the first fails, and the first is credited
		IabHelper.approveNextPurchase();
		// Cleared so the -1 below must come from the second buy, not the first test buy.
		AppHarness.calls.clear();
		fish.addCoinMsg(5);
		fish.addCoinMsg(5);
		AppHarness.waitForCall("nativeAddCoin(-1)");
		AppHarness.waitForCall("nativeAddCoin(5)");
	}

	@Test
	public void payResultCodesToastAndTellNative() throws Exception {
		// The type set here is what a success credits, hence nativeAddCoin(8) below.
		PhoenixPayItem.setType(8);
		PhoenixPayCallBack callBack = (PhoenixPayCallBack) field(mGame, fish.class, "mPayCallback");
		// Rows are result code, toast and native call; onThirdPayResult must give the same native
		// call as onPayResult.
		Object[][] cases = { { 1, "支付成功", "nativeAddCoin(8)" }, { 2, "支付失敗", "nativeAddCoin(-1)" },
				{ 3, "取消支付", "nativeAddCoin(-1)" }, { 7, "簡訊發送超時：請檢查是否具備發送能力或安全軟體攔截", "nativeAddCoin(-1)" },
				{ 10, "錯誤：未知sim卡", "nativeAddCoin(-1)" } };
		for (Object[] row : cases) {
			AppHarness.calls.clear();
			callBack.onPayResult((Integer) row[0]);
			AppHarness.waitForCall((String) row[2]);
			assertEquals(row[1], ShadowToast.getTextOfLatestToast());
			callBack.onThirdPayResult((Integer) row[0]);
			AppHarness.waitForCall((String) row[2]);
		}
		int toasts = ShadowToast.shownToastCount();
		// Code 5 through the third-party path shows no toast, so the count stays the same.
		callBack.onThirdPayResult(5);
		AppHarness.settle();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void orderRepairCreditsAPickedOrder() throws Exception {
		// Reported first, so the server holds an order not yet delivered; the table is loaded
		// before the list so its row gets the item name.
		report("GPA.REPAIR-1", mPlayer + "A7A20261215");
		OrderQueryHelper.getInstance().initItemMap(AppHarness.payTable());
		ListView list = orderList();
		assertEquals(1, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(0, null, list);
		assertTrue(row.getText().toString().endsWith(",金幣x500,0.0元【点击补单】"));
		// Clicking the row credits the item and the server then marks the store order delivered.
		list.performItemClick(row, 0, 0);
		AppHarness.waitForCall("nativeAddCoin(5)");
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mServer.isDelivered("GPA.REPAIR-1");
			}
		});
	}

	/** Native's event 32: the order repair list, once it shows. */
	private static ListView orderList() throws Exception {
		// The dialog shows after the server answers, so the wait is for the list view inside it,
		// not just for a dialog.
		fish.sendEventMsg(32);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().findViewById(com.miterix.common.R.id.order_listview) != null;
			}
		});
		return ShadowDialog.getLatestDialog().findViewById(com.miterix.common.R.id.order_listview);
	}

	@Test
	public void orderListAskedAgainWhileShowingDropsRowsTheTableNoLongerKnows() throws Exception {
		report("GPA.REPAIR-2", mPlayer + "A7A20261214");
		OrderQueryHelper.getInstance().initItemMap(AppHarness.payTable());
		final ListView list = orderList();
		assertEquals(1, list.getCount());
		// With the table cleared, asking again while the dialog shows refreshes the same list to
		// no rows.
		OrderQueryHelper.getInstance().initItemMap(null);
		fish.sendEventMsg(32);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 0;
			}
		});
	}

	@Test
	public void orderRepairFailuresToast() throws Exception {
		// With no order reported the server has nothing to list.
		fish.sendEventMsg(32);
		toast("没有订单列表");

		// Stopped so the list request fails; restarted in finally, so the later steps reach a
		// server even if the toast never shows.
		mServer.stop();
		try {
			fish.sendEventMsg(32);
			toast("获取订单列表失败");
		} finally {
			GameServer.start(null);
		}

		// a picked order the server never hears of is asked for again, then given up
		OrderQueryHelper.getInstance().setOrderId("GPA.UNKNOWN", 5);
		OrderQueryHelper.getInstance().queryOrderWithSDK();
		toast("查询失败");

		ConnectivityManager network = (ConnectivityManager) mGame.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, so the list is refused before any request.
		shadowOf(network).setActiveNetworkInfo(null);
		fish.sendEventMsg(32);
		toast("网络连接错误");
	}

	@Test
	public void setOrderIdQueriesAndConfirmsWithoutATable() throws Exception {
		String orderId = mPlayer + "A7A20261216";
		report("GPA.QUERY-1", orderId);
		// An array so the anonymous callback can write it; -1 means no answer and failures add
		// 100, so they never match an item id.
		final int[] result = { -1 };
		OrderQueryHelper.getInstance().setOrderId(orderId, 5);
		OrderQueryHelper.getInstance().queryOrder(new OrderQuery.QueryCallBack() {
			public void onSuccess(int itemId) {
				result[0] = itemId;
			}

			public void onFailed(int msg) {
				result[0] = 100 + msg;
			}
		});
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mServer.isDelivered(orderId);
			}
		});
		// The item id passed to setOrderId comes back even though no table was loaded.
		assertEquals(5, result[0]);
	}

	@Test
	public void couponRangesPickTheMultiplier() throws Exception {
		fish.sendEventMsg(32);
		toast("没有订单列表");
		// The field is declared on OrderQuery and read from the helper instance; event 32 ran to
		// its toast before it is read.
		OrderQuery.QueryCallBack callBack = (OrderQuery.QueryCallBack) field(OrderQueryHelper.getInstance(),
				OrderQuery.class, "mQueryCallBack");
		// The hundreds digit picks the multiplier and the rest is the coin count: 215 gives 15 at
		// 1.15, 412 gives 12 at 1.30, 122 and 124 give 1.00, while 512, 42 and 600 credit plain
		// coins.
		Object[][] cases = { { 115, "nativeAddCoinByFavorable(15,1.10)" }, { 122, "nativeAddCoinByFavorable(22,1.00)" },
				{ 124, "nativeAddCoinByFavorable(24,1.00)" }, { 215, "nativeAddCoinByFavorable(15,1.15)" },
				{ 305, "nativeAddCoinByFavorable(5,1.20)" }, { 412, "nativeAddCoinByFavorable(12,1.30)" },
				{ 512, "nativeAddCoin(12)" }, { 42, "nativeAddCoin(42)" }, { 600, "nativeAddCoin(600)" } };
		for (Object[] row : cases) {
			AppHarness.calls.clear();
			callBack.onSuccess((Integer) row[0]);
			AppHarness.waitForCall((String) row[1]);
		}
	}

	@Test
	public void redeemAlertCreditsGoldAndDiamondsOnce() throws Exception {
		// Pressing the positive button with no text only toasts and leaves the alert open.
		fish.sendEventMsg(24);
		AppHarness.idle();
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("請輸入客服提供的補單碼", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
		assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
		assertTrue(alert.isShowing());
		findEdit(alert).setText("FISH2026");
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// One code credits through two calls, (500,0) and (0,3).
		AppHarness.waitForCall("nativeAddCoinForNum(0,3)");
		assertEquals(1, AppHarness.count("nativeAddCoinForNum(500,0)"));

		// Reusing the code and entering a wrong one must credit nothing more, so each is given
		// time with settle.
		for (String code : new String[] { "FISH2026", "WRONG" }) {
			fish.sendEventMsg(24);
			AppHarness.idle();
			alert = (AlertDialog) ShadowDialog.getLatestDialog();
			findEdit(alert).setText(code);
			alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppHarness.settle();
		}
		assertEquals(1, AppHarness.count("nativeAddCoinForNum(500,0)"));
	}

	/**
	 * The edit box is not held by the alert, so it is found by walking the window's views.
	 */
	private static EditText findEdit(Dialog dialog) {
		return findEdit((android.view.ViewGroup) dialog.getWindow().getDecorView());
	}

	/**
	 * Depth first, returning the first EditText found, or null when there is none.
	 */
	private static EditText findEdit(android.view.ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			android.view.View child = group.getChildAt(i);
			if (child instanceof EditText) {
				return (EditText) child;
			}
			EditText edit = child instanceof android.view.ViewGroup ? findEdit((android.view.ViewGroup) child) : null;
			if (edit != null) {
				return edit;
			}
		}
		return null;
	}

	@Test
	public void exitDialogConfirmEndsTheGameAndBackDoesNothing() throws Exception {
		fish.sendEventMsg(0);
		AppHarness.idle();
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("確定要退出遊戲嗎？", shadowOf(exit).getMessage().toString());
		// A back press, down then up, leaves the exit alert showing.
		exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(exit.isShowing());
		// The positive button only closes the alert; the negative one ends the game with
		// nativeExit.
		assertEquals("返回", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.settle();
		assertEquals(0, AppHarness.count("nativeExit()"));

		fish.sendEventMsg(0);
		AppHarness.idle();
		exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定", exit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHarness.waitForCall("nativeExit()");
	}

	@Test
	public void aboutShowsNativeConfigString99() throws Exception {
		// Event 3 shows the about alert; title and message are compared as shown.
		fish.sendEventMsg(3);
		AppHarness.idle();
		ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("關於", about.getTitle().toString());
		assertEquals("捕魚達人 1.0\n客服信箱：service@example.com", about.getMessage().toString());
	}

	@Test
	public void adShowsOnlyWhenOneIsReady() throws Exception {
		// One ad is ready at the start; event 50 shows it, and a second event with none ready
		// leaves the state unchanged.
		assertTrue(UnityAds.isReady());
		fish.sendEventMsg(50);
		AppHarness.idle();
		assertFalse(UnityAds.isReady());
		fish.sendEventMsg(50);
		AppHarness.idle();
		assertFalse(UnityAds.isReady());
	}

	@Test
	public void storePageOpensTheOtherGame() throws Exception {
		// Event 55 starts a view intent for the store page.
		fish.sendEventMsg(55);
		AppHarness.idle();
		Intent intent = shadowOf(mGame).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.miterix.bydfh.tw", intent.getDataString());
	}

	@Test
	public void aShakeWhileOpenVibratesAndCreditsOnce() throws Exception {
		SensorManager sensors = (SensorManager) mGame.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// With the shake on, a reading of y 9.8 credits nothing, while two readings of -25 give a
		// single nativeCallShake and a 200 ms vibration.
		fish.isOpenShake(true);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 3f, 9.8f, 1f }).build());
		AppHarness.settle();
		assertEquals(0, AppHarness.count("nativeCallShake()"));
		for (int i = 0; i < 2; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] { 3f, -25f, 1f }).build());
		}
		AppHarness.waitForCall("nativeCallShake()");
		AppHarness.settle();
		assertEquals(1, AppHarness.count("nativeCallShake()"));
		assertEquals(200, shadowOf((Vibrator) mGame.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void nativeQueriesAnswer() throws Exception {
		// Unknown keys give an empty string.
		assertEquals("1", fish.getConfigParams("WM"));
		assertEquals("200", fish.getConfigParams("shareReward"));
		assertEquals("", fish.getConfigParams("none"));
		assertEquals("cm,Fish,1.0", fish.getBaseParams());
		assertEquals("0", fish.getOnlineConfig("any"));
		assertEquals("cm", fish.getProvidersID());
		assertEquals(1, fish.isMusicEnabled());
		// The date as a yyyyMMdd number, from the device's current date.
		assertEquals(Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())), fish.getSysTime());
		// Robolectric runs the main thread on the test thread, so the ids match.
		assertEquals((int) Thread.currentThread().getId(), fish.getAndroidThreadId());
		assertTrue(new JSONObject(fish.getDeviceInfo(mGame)).has("device_id"));
		assertEquals(mGame, fish.getJavaActivity());
	}

	@Test
	public void pauseDropsTheShakeSensorAndResumeTakesItBack() throws Exception {
		SensorManager sensors = (SensorManager) mGame.getSystemService(Context.SENSOR_SERVICE);
		// After login the shake listener is the only one; pausing through the harness controller
		// removes it and resuming adds it back.
		assertEquals(1, shadowOf(sensors).getListeners().size());
		AppHarness.controller.pause();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		AppHarness.controller.resume();
		assertEquals(1, shadowOf(sensors).getListeners().size());
	}

	@Test
	public void phoenixPayConfirmDialogAnswersPaidOrFailed() throws Exception {
		final int[] result = { 0 };
		PhoenixPayCallBack callBack = new PhoenixPayCallBack() {
			public void onPayResult(int code) {
				result[0] = code;
			}

			public void onThirdPayResult(int code) {
			}
		};
		// An empty code with null shows the confirm alert; the negative button answers 2 and the
		// positive one 1.
		PhoenixPay.getInstance(mGame).pay("", null, callBack);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("確認支付這件商品嗎？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHarness.idle();
		assertEquals(2, result[0]);
		PhoenixPay.getInstance(mGame).pay("", null, callBack);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
		assertEquals(1, result[0]);
	}
}
