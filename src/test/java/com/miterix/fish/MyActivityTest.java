/*
 * Drives the permission gate MyActivity under Robolectric: each test launches it with AppHarness,
 * feeds a reply to the permission screen through answer, and checks what the gate started, toasted
 * or finished. The last test checks what fish sets up when it starts. AppHarness.reset runs first,
 * so no launch, toast or grant carries over between tests.
 */
package com.miterix.fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.WindowManager;

import com.miterix.AppHarness;
import com.miterix.pay.PhoenixPay;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
	}

	/** Answers the system's permission screen that the gate opened. */
	private static void answer(MyActivity gate, int... results) {
		// The first idle lets the gate send its request before it is read; the second lets it act
		// on the reply.
		AppHarness.idle();
		Intent request = shadowOf(gate).getNextStartedActivityForResult().intent;
		// These extras are the keys Android's permission screen returns; results line up with
		// AppHarness.PERMISSIONS by position, and 0 is PackageManager.PERMISSION_GRANTED.
		Intent answer = new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", AppHarness.PERMISSIONS)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
		shadowOf(gate).receiveResult(request, Activity.RESULT_OK, answer);
		AppHarness.idle();
	}

	@Test
	public void allGrantedOpensTheGameAndFinishes() throws Exception {
		MyActivity gate = AppHarness.launch();
		answer(gate, 0, 0, 0);
		// With every result 0, the started intent must carry the game action and resolve to the
		// fish activity, and the gate finishes itself.
		Intent next = shadowOf(gate).getNextStartedActivity();
		assertEquals("com.miterix.fish.fish", next.getAction());
		assertEquals(fish.class.getName(),
				gate.getPackageManager().resolveActivity(next, 0).activityInfo.name);
		assertTrue(gate.isFinishing());
	}

	@Test
	public void aDenialToastsStaysAndAsksAgain() throws Exception {
		MyActivity gate = AppHarness.launch();
		for (String permission : AppHarness.PERMISSIONS) {
			// A rationale is allowed for every permission, so a denial is not taken as permanent:
			// the gate shows the partial-grant toast, then the failure toast last, and stays open.
			shadowOf(gate.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
		}
		answer(gate, 0, PackageManager.PERMISSION_DENIED, 0);
		assertTrue(ShadowToast.showedToast("部分許可權未被正常授予"));
		assertEquals("獲取許可權失敗", ShadowToast.getTextOfLatestToast());
		assertFalse(gate.isFinishing());
		// the constant request asks again
		answer(gate, 0, 0, 0);
		assertEquals("com.miterix.fish.fish", shadowOf(gate).getNextStartedActivity().getAction());
	}

	@Test
	public void aPermanentDenialOpensTheAppSettings() throws Exception {
		MyActivity gate = AppHarness.launch();
		// No rationale is set, so the first denial counts as permanent: the gate toasts and opens
		// the app-details settings for its own package.
		answer(gate, PackageManager.PERMISSION_DENIED, 0, 0);
		assertEquals("被永久拒絕授權，請手動授予許可權", ShadowToast.getTextOfLatestToast());
		Intent settings = shadowOf(gate).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.miterix.qpby.tw", settings.getDataString());
		assertFalse(gate.isFinishing());
	}

	@Test
	public void storageCheckTellsWhetherItIsGranted() throws Exception {
		MyActivity gate = AppHarness.launch();
		// isHasPermission takes a View and gets null; it only toasts, first the not-granted text,
		// then the already-granted text once the grants exist.
		gate.isHasPermission(null);
		AppHarness.idle();
		assertEquals("還沒有獲取到許可權或者部分許可權未授予", ShadowToast.getTextOfLatestToast());
		shadowOf(gate.getApplication()).grantPermissions(AppHarness.PERMISSIONS);
		gate.isHasPermission(null);
		AppHarness.idle();
		assertEquals("已經獲取到許可權，不需要再次申請了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gameStartSetsUpTheScreenPayAndAds() throws Exception {
		fish game = AppHarness.launchGame();
		// Starting the game fixes sensor landscape, keeps the screen on, selects the other pay
		// mode, readies Unity Ads and registers itself with fish.getJavaActivity.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals("other", PhoenixPay.getInstance(game).getPayMode());
		assertTrue(UnityAds.isReady());
		assertEquals(game, fish.getJavaActivity());
	}
}
