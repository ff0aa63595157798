/*
 * Runs the SDK's networking against the local GameServer that AppHarness.reset returns. Messages
 * go out through fish.sendNetMsg and come back as native calls recorded in AppHarness.calls, which
 * the tests wait on or search. Login, billing start, config and the activity list all follow from
 * the first message. Tests that stop the server start it again, so the next reset finds it
 * running.
 */
package com.miterix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.dradebex.pay.IabHelper;
import com.dradebex.pay.Purchase;
import com.miterix.AppHarness;
import com.miterix.base.PhoenixPayDataInfo;
import com.miterix.fish.fish;
import com.miterix.pay.PhoenixPay;
import com.miterix.sdk.struct.ActivityInfo;
import com.miterix.sdk.tools.Tools;
import com.miterix.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PhoenixSDKTest {

	private GameServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = AppHarness.reset();
	}

	@Test
	public void sdkStartLogsInThenStartsBillingWhichReportsLeftOverPurchases() throws Exception {
		fish game = AppHarness.launchGame();
		HashMap<String, PhoenixPayDataInfo> table = AppHarness.payTable();
		PhoenixPayDataInfo gems = new PhoenixPayDataInfo();
		gems.setGoodsId("8");
		gems.setGooglePayCode("fish.gem.6");
		table.put("6", gems);
		// The pay table maps price key 6 to the gem product, so the second held purchase can be
		// matched to a goods id.
		PhoenixPay.getInstance(game).mInfoMaps = table;
		// Purchases held in IabHelper stand as left over from earlier and must be reported once
		// billing starts.
		IabHelper.holdPurchase(new Purchase("GPA.LEFT-1", "fish.gold.5", "10001A7A20261215"));
		IabHelper.holdPurchase(new Purchase("GPA.LEFT-2", "fish.gem.6", "10001A8A20261215"));

		// Message code 1 starts the SDK, and a progress dialog shows while login runs.
		fish.sendNetMsg(1, "{\"A1\":0}", 1);
		AppHarness.idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// both left-over purchases are reported, and consumed together
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppHarness.count("nativeReceiveNetMsg(32,{\"res\":0})") == 2;
			}
		});

		int player = PhoenixSDK.getInstance(null).getPlayerID();
		assertNotEquals(0, player);
		// The login reply is the call right after nativeGetString(3), and it carries the new
		// player id.
		String login = AppHarness.calls.get(AppHarness.calls.indexOf("nativeGetString(3)") + 1);
		assertTrue(login, login.startsWith("nativeReceiveNetMsg(2,{\"res\":0,\"player\":" + player + ","));
		// The type 1999 report must arrive before the type 1005 one.
		assertTrue(AppHarness.calls.indexOf("nativeReceiveNetMsg(15,{\"res\":0,\"type\":1999,\"value\":0})")
				< AppHarness.calls.indexOf("nativeReceiveNetMsg(15,{\"res\":0,\"type\":1005,\"value\":0})"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// By the end the server's config and pay control string are stored, and the progress
		// dialog is closed.
		assertEquals("3", fish.getConfigParams("bossRate"));
		assertEquals("google,other,other,other,other,other", PhoenixSDK.getInstance(null).getPayControl());
	}

	@Test
	public void netMessagesComeBackAsCodePlusOne() throws Exception {
		AppHarness.loggedIn();
		fish.sendNetMsg(20, "{\"score\":100}", 0);
		// Replies come back under the request code plus one, so 20 is answered as 21.
		AppHarness.waitForCall("nativeReceiveNetMsg(21,{\"res\":0})");
	}

	@Test
	public void aFailedRequestAnswersTheTimeoutRes() throws Exception {
		AppHarness.loggedIn();
		mServer.stop();
		try {
			fish.sendNetMsg(20, "{}", 0);
			// With the server stopped the reply still comes, with res 999.
			AppHarness.waitForCall("nativeReceiveNetMsg(21,{\"res\":999})");
		} finally {
			// The server is restarted in finally, so a failed wait does not leave it down for
			// later tests.
			GameServer.start(null);
		}
	}

	@Test
	public void aNewPlayerGetsAnIdWhichTheNextStartLogsInWith() throws Exception {
		AppHarness.loggedIn();
		int player = PhoenixSDK.getInstance(null).getPlayerID();
		// The reset between the two logins keeps the id the first one got, so the second start
		// logs in as the same player.
		AppHarness.reset();
		AppHarness.loggedIn();
		assertEquals(player, PhoenixSDK.getInstance(null).getPlayerID());
	}

	@Test
	public void theActivityListIsAskedAgainAfterAFailure() throws Exception {
		AppHarness.loggedIn();
		final PhoenixSDK sdk = PhoenixSDK.getInstance(null);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sdk.m_activityMap.size() == 3;
			}
		});
		ActivityInfo image = sdk.m_activityMap.get(GameServer.IMAGE_ACTIVITY);
		assertFalse(image.mReloadURL);
		// The image activity's picture is cached under the MD5 of its abstract, with a .png
		// suffix.
		assertTrue(new File(sdk.m_fileCache, Tools.getMD5(image.m_strActivityAbstract) + ".png").exists());
		assertEquals("score,bossKillNum", sdk.m_activityMap.get(GameServer.RANK_ACTIVITY).m_strActivityKeyName);

		sdk.m_activityMap.clear();
		mServer.stop();
		// With the server stopped the request fails, the map stays empty and one event stays
		// queued. Once the server is back, that event runs again and refills all three activities.
		sdk.activityInfo(null);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sdk.m_activityMap.isEmpty() && PhoenixSDKTest.pendingEvents(sdk) == 1;
			}
		});
		GameServer.start(null);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sdk.m_activityMap.size() == 3;
			}
		});
	}

	static int pendingEvents(PhoenixSDK sdk) {
		try {
			// m_eventMainLoop is private, so reflection reads it. A reflection failure becomes an
			// AssertionError so the test fails right here.
			java.lang.reflect.Field loop = PhoenixSDK.class.getDeclaredField("m_eventMainLoop");
			loop.setAccessible(true);
			return ((EventMainLoop) loop.get(sdk)).m_vecEvent.size();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
