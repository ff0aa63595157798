/*
 * Drives the app under Robolectric the way Android would start and use it. reset clears the app's
 * singletons and starts GameServer at the address in the app's PHOENIX_SERVER meta-data.
 * launchGame grants the permissions and follows the intent MyActivity starts to the game activity;
 * loggedIn and withActivities then push native net messages through it. Native callbacks reach the
 * shared calls list by draining Cocos2dxNative, and waitFor, count and waitForCall read that list,
 * so reset must run first for counts to start empty. controller keeps the last activity follow
 * built, for lifecycle steps.
 */
package com.miterix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.dradebex.pay.DradeBex;
import com.miterix.base.PhoenixPayDataInfo;
import com.miterix.common.DeviceInfo;
import com.miterix.common.PhoenixUtil;
import com.miterix.fish.MyActivity;
import com.miterix.fish.fish;
import com.miterix.pay.PhoenixPay;
import com.miterix.sdk.PhoenixSDK;
import com.miterix.server.GameServer;
import com.miterix.util.OrderQueryHelper;

import org.cocos2dx.lib.Cocos2dxNative;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app as Android joins it: MyActivity, then the activity its intent resolves to, with the
 * server stand-in at the app's PHOENIX_SERVER address.
 */
public class AppHarness {

	/**
	 * launchGame grants these on the application shadow before MyActivity is built.
	 */
	public static final String[] PERMISSIONS = { "android.permission.READ_PHONE_STATE",
			"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" };

	/** The controller of the activity follow started last. */
	public static ActivityController<? extends Activity> controller;

	/** The native calls recorded since the last reset, oldest first. */
	public static final List<String> calls = new ArrayList<String>();

	/**
	 * Clears what the app keeps in statics between two runs of it, and starts the server stand-in.
	 */
	public static GameServer reset() throws Exception {
		// Cleared so that no instance built by an earlier test carries its state into this one.
		PhoenixPay.sPhoenixPay = null;
		DradeBex.sDradeBex = null;
		OrderQueryHelper.sOrderQueryHelper = null;
		PhoenixSDK.sPhoenixSDK = null;
		// sDeviceInfo is private, so it is reached by reflection; a null owner targets the static
		// field.
		Field device = DeviceInfo.class.getDeclaredField("sDeviceInfo");
		device.setAccessible(true);
		device.set(null, null);
		// Drained and discarded, so native calls left from an earlier test never reach calls.
		Cocos2dxNative.drain();
		calls.clear();
		Application app = RuntimeEnvironment.getApplication();
		// the phone has an accelerometer, for the game's shake
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Without a registered sensor, getDefaultSensor returns null; FishTest's pause test
		// expects exactly one listener once the game is up.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The address is read from the app's own manifest, so the app and GameServer meet at the
		// same one.
		return GameServer.start(PhoenixUtil.getApplicationMetaDataString(app, "PHOENIX_SERVER"));
	}

	/** A made-up pay table of one item, 5, sold as goods 7 and as the store's product fish.gold.5. */
	public static HashMap<String, PhoenixPayDataInfo> payTable() {
		// One entry keyed "5": goods id 7 and store code fish.gold.5, which FishTest's purchases
		// and order rows rely on.
		PhoenixPayDataInfo item = new PhoenixPayDataInfo();
		item.setItemName("金幣x500");
		item.setGoodsId("7");
		item.setGooglePayCode("fish.gold.5");
		HashMap<String, PhoenixPayDataInfo> table = new HashMap<String, PhoenixPayDataInfo>();
		table.put("5", item);
		return table;
	}

	/** The game, logged in to the server (native's sendNetMsg 1). */
	public static fish loggedIn() throws Exception {
		fish game = launchGame();
		// Net message 1 with A1 0 is the login native would send; its answer is net message 15 of
		// type 1005.
		fish.sendNetMsg(1, "{\"A1\":0}", 0);
		waitForCall("nativeReceiveNetMsg(15,{\"res\":0,\"type\":1005,\"value\":0})");
		return game;
	}

	/** The game, logged in, once the SDK holds the server's activities. */
	public static fish withActivities() throws Exception {
		fish game = loggedIn();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polled each round of waitFor until the SDK's map holds all three activities the
				// server sends.
				return PhoenixSDK.getInstance(null).m_activityMap.size() == 3;
			}
		});
		return game;
	}

	/** The launcher activity, created, started and resumed. */
	public static MyActivity launch() {
		// setup takes the activity through create, start and resume in one call.
		return Robolectric.buildActivity(MyActivity.class).setup().get();
	}

	/** Starts the activity that the intent a screen started resolves to, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception {
		// Runs posted work first, so a startActivity the screen posted has happened before the
		// next started intent is read.
		idle();
		// getNextStartedActivity consumes the intent, so a second follow on the same screen sees
		// the next one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Resolved through the package manager and manifest, so the class comes from what Android
		// would pick, not from the intent's fields.
		ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
		Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
		// Kept in the static so tests can pause and resume this activity later.
		controller = Robolectric.buildActivity(type, intent).setup();
		return (T) controller.get();
	}

	/** MyActivity with every permission granted, then the game. */
	public static fish launchGame() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		return follow(launch());
	}

	/** Runs what waits on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until the condition holds; fails after thirty seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is in real time, not looper time.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// the main thread's clock runs five times as fast as real time, for the code's delays
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Drained every round, before the check, so the condition sees calls made during this
			// round's looper time.
			calls.addAll(Cocos2dxNative.drain());
			if (condition.call()) {
				return;
			}
			// Checked after the condition, so a condition met in the last round still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; native calls: " + calls);
			}
			// Each round sleeps 20 ms real while advancing 100 ms of looper time; a 1 s delay in
			// the app passes in about ten rounds.
			Thread.sleep(20);
		}
	}

	/** Runs the main thread for a while, for answers that show nothing. */
	public static void settle() throws Exception {
		// Half a second real time is about 25 rounds, about 2.5 s of looper time; used where the
		// expected result is that nothing happens.
		final long end = System.currentTimeMillis() + 500;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	/** How often native has received the call. */
	public static int count(String call) {
		// Drains first, so calls made outside waitFor are counted too; matching is on the exact
		// formatted string.
		calls.addAll(Cocos2dxNative.drain());
		int n = 0;
		for (String received : calls) {
			n += received.equals(call) ? 1 : 0;
		}
		return n;
	}

	/** Waits until native has received the call. */
	public static void waitForCall(final String call) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// calls keeps everything since the last clear, so an earlier matching call also
				// ends the wait; callers clear calls first when they need a new one.
				return calls.contains(call);
			}
		});
	}
}
