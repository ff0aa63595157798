/*
 * Calls the SDK's dialogs and helpers directly against a started game, the way their callers
 * would, and checks what they show, store or return. setUp launches fish through AppHarness and
 * gives the shared PhoenixSDK the game's package. Each test then builds one dialog, adapter or
 * helper, drives it with clicks or inputs, and reads back views, toasts, saved data or return
 * values. Work that finishes after the call returns is awaited through AppHarness.waitFor, as in
 * toast.
 */
package com.miterix.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miterix.AppHarness;
import com.miterix.common.CryptoHelper;
import com.miterix.common.PayModeDialog;
import com.miterix.common.PhoenixCode;
import com.miterix.common.PhoenixUtil;
import com.miterix.fish.fish;
import com.miterix.log.TimeFormatter;
import com.miterix.orderquery.OrderQueryShareCache;
import com.miterix.qpby.tw.R;
import com.miterix.sdk.NewAnnouncement.SubAdapter;
import com.miterix.sdk.struct.ActivityInfo;
import com.miterix.sdk.struct.DataInfo;
import com.miterix.sdk.struct.ThirdRankInfo;
import com.miterix.sdk.third.ThirdDataRankingDlg;
import com.miterix.sdk.tools.AESEncryptor;
import com.miterix.sdk.tools.SIMCardInfo;
import com.miterix.sdk.tools.Tools;
import com.miterix.sdk.ui.DownloadDlg;
import com.miterix.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The dialogs no screen opens yet and the helpers, each called as its callers would. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	private fish mGame;

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
		mGame = AppHarness.launchGame();
		// PhoenixSDK.getInstance is called with null here and in every test; the package name is
		// set on that shared instance for any code that reads m_strPackageName.
		PhoenixSDK.getInstance(null).m_strPackageName = mGame.getPackageName();
	}

	@Test
	public void payModeDialogButtonsAnswerAndClose() {
		// Each row pairs a button id with the code the listener must receive. A new dialog is
		// built for each row because every click closes the dialog it belongs to.
		int[][] cases = { { R.id.phoenixpay_btn_alipay, PhoenixCode.PAY_DLG_ALIPAY },
				{ R.id.phoenixpay_btn_wechat, PhoenixCode.PAY_DLG_WECHAT },
				{ R.id.phoenixpay_btn_close, PhoenixCode.PAY_DLG_CANCEL } };
		for (int[] row : cases) {
			final int[] answer = { 0 };
			PayModeDialog dialog = new PayModeDialog(mGame);
			dialog.show("金幣x500", "6", new PayModeDialog.PPChooseDlgListener() {
				public void onResult(int index) {
					answer[0] = index;
				}
			});
			android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			// The price "6" passed to show reappears inside the amount label.
			assertEquals("支付金额：6元",
					((TextView) shown.findViewById(R.id.phoenixpay_text_amount)).getText().toString());
			shown.findViewById(row[0]).performClick();
			AppHarness.idle();
			assertEquals(row[1], answer[0]);
			assertFalse(shown.isShowing());
		}
	}

	@Test
	public void thirdRankingDialogHighlightsMeAndAnswersItsButtons() {
		// With m_nMyRanking at 2, the row ranked 2 counts as the player's own, so it is drawn red
		// and the first row black.
		PhoenixSDK.getInstance(null).m_nMyRanking = 2;
		final List<Integer> actions = new ArrayList<Integer>();
		List<ThirdRankInfo> ranks = Arrays.asList(new ThirdRankInfo(1, 900, "海王"), new ThirdRankInfo(2, 500, "我"));
		ThirdDataRankingDlg dialog = new ThirdDataRankingDlg(mGame, -1, -1, ranks, new ThirdDataRankingDlg.OnThirdRankListener() {
			public void onThirdRankRes(int nAction) {
				actions.add(nAction);
			}
		});
		dialog.show();
		ListView list = dialog.findViewById(R.id.thirdRankList);
		View mine = list.getAdapter().getView(1, null, list);
		assertEquals("第2名", ((TextView) mine.findViewById(R.id.ranking)).getText().toString());
		assertEquals("分数：500", ((TextView) mine.findViewById(R.id.param1)).getText().toString());
		assertEquals(Color.RED, ((TextView) mine.findViewById(R.id.rankName)).getCurrentTextColor());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(Color.BLACK, ((TextView) first.findViewById(R.id.rankName)).getCurrentTextColor());

		// The modify button reports its action but leaves the dialog open, and only the close
		// button dismisses it; both actions reach the listener in click order.
		dialog.findViewById(R.id.btnModify).performClick();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btnRankClose).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList(ThirdDataRankingDlg.PhoenixSDK_ThirdRank_btnModify,
				ThirdDataRankingDlg.PhoenixSDK_ThirdRank_btnClose), actions);
	}

	private static void toast(final String text) throws Exception {
		// The download dialog reports by toast some time after show returns, so this waits until
		// ShadowToast has seen the text.
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	@Test
	public void downloadDialogDownloadsInPartsThenOpensTheInstaller() throws Exception {
		String server = PhoenixUtil.getApplicationMetaDataString(mGame, "PHOENIX_SERVER");
		// Storage must read as mounted, or the dialog refuses to download, as the last case shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new DownloadDlg(mGame, server + "download/fish-update.apk").show();
		toast("下載完成");
		// On success the dialog starts an installer intent whose data is the path of the saved
		// file.
		Intent install = shadowOf(mGame).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		assertEquals(GameServer.DOWNLOAD_SIZE, file.length());
		FileInputStream in = new FileInputStream(file);
		byte[] data = new byte[GameServer.DOWNLOAD_SIZE];
		assertEquals(data.length, in.read(data));
		in.close();
		// The file must hold GameServer.DOWNLOAD_SIZE bytes, with byte i equal to i % 251.
		// Checking every 997th byte (i = 997 must hold 244) catches a part written at the wrong
		// offset without comparing every byte.
		for (int i = 0; i < data.length; i += 997) {
			assertEquals((byte) (i % 251), data[i]);
		}

		// A file the server lacks ends in the failure toast. With storage removed, the dialog
		// toasts before downloading anything.
		new DownloadDlg(mGame, server + "download/missing.apk").show();
		toast("下載失敗");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		new DownloadDlg(mGame, server + "download/fish-update.apk").show();
		toast("SD卡不可用，無法下載");
	}

	@Test
	public void imageAdapterShowsEachPicture() throws Exception {
		// The recorded call list is emptied so this test starts with no calls.
		AppHarness.calls.clear();
		File picture = new File(mGame.getCacheDir(), "pic.png");
		// A 4 by 2 PNG is written to the cache. An intrinsic width of 4 shows the adapter decoded
		// the picture from the row's Uri into the ImageView.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 2, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.FileOutputStream out = new java.io.FileOutputStream(picture);
		bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("activityContentImage", Uri.fromFile(picture));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(row);
		MyImageActInfoAdapter adapter = new MyImageActInfoAdapter(mGame, rows, R.layout.phoenix_sdk_activitylist_image,
				new String[0], new int[0]);
		ImageView image = (ImageView) adapter.getView(0, null, new ListView(mGame));
		assertEquals(4, image.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void orderCacheKeepsItsEntriesAcrossInstances() throws Exception {
		OrderQueryShareCache cache = new OrderQueryShareCache(mGame);
		// A new cache over empty storage gives null, not an empty array.
		assertNull(cache.getArrayData());
		// addItem takes a position, an order id and an item id. After removing position 0 only the
		// second entry is left, and a fresh instance reads it back as JSON, so entries outlive the
		// object.
		cache.addItem(0, "GPA.1", 5);
		cache.addItem(1, "GPA.2", 7);
		cache.removeItem(0);
		OrderQueryShareCache reread = new OrderQueryShareCache(mGame);
		assertEquals(1, reread.getArrayData().length());
		assertEquals("{\"itemId\":7,\"orderId\":\"GPA.2\"}", reread.getArrayData().getString(0));
		// removeAllItems clears the stored data, so the next instance is back to null.
		reread.removeAllItems();
		assertNull(new OrderQueryShareCache(mGame).getArrayData());
	}

	@Test
	public void simCardInfoNamesTheCarrier() {
		TelephonyManager telephony = (TelephonyManager) mGame.getSystemService(Context.TELEPHONY_SERVICE);
		SIMCardInfo info = new SIMCardInfo(mGame);
		// Each row holds the operator code, the subscriber id and the expected answer. A known
		// operator code decides; when it is empty the subscriber id decides; when both are empty
		// the answer is cm.
		String[][] cases = { { "46001", "", "cu" }, { "46003", "", "ct" }, { "46007", "", "cm" },
				{ "", "46006123", "cu" }, { "", "46003123", "ct" }, { "", "", "cm" } };
		for (String[] row : cases) {
			shadowOf(telephony).setSimOperator(row[0]);
			shadowOf(telephony).setSubscriberId(row[1]);
			assertEquals(row[0] + "/" + row[1], row[2], info.getProvidersID());
		}
	}

	@Test
	public void timeFormatterFormats() {
		// 3725000 ms is 3600 + 120 + 5 seconds, so it formats as 1 hour, 2 minutes and 5 seconds.
		// 999 ms is under a second and formats as an empty string.
		assertEquals("1小时,2分,5秒", TimeFormatter.format2(3725000));
		assertEquals("", TimeFormatter.format2(999));
		// format4 parses a twelve-digit time with a two-digit year, and format3 writes it back
		// with a four-digit year; the second case checks that afternoon hours stay in 24-hour
		// form.
		long time = TimeFormatter.format4("240131083005");
		assertEquals("2024-01-31", TimeFormatter.format5(time));
		assertEquals("20240131083005", TimeFormatter.format3(time));
		assertEquals("20240131133005", TimeFormatter.format3(TimeFormatter.format4("240131133005")));
	}

	@Test
	public void cryptoHelpersRoundTripAndRefuseBadKeys() throws Exception {
		// encodeBySHA returns upper-case hex, while Tools.getMD5 below returns lower-case hex.
		assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", CryptoHelper.encodeBySHA("abc"));
		String key = "0123456789abcdef";
		assertEquals("金幣", CryptoHelper.decodeByAES(CryptoHelper.encodeByAES("金幣", key), key));
		assertEquals("金幣", AESEncryptor.decrypt(AESEncryptor.encrypt("金幣", key), key));
		// Both AES helpers give the same bytes for the same text and 16-character key, so each can
		// decrypt the other's output.
		assertArrayEquals(CryptoHelper.encodeByAES("x", key), AESEncryptor.encrypt("x", key));
		// Given a key it cannot use, CryptoHelper.decodeByRSA returns its second argument
		// unchanged, while Tools.RSADecode returns null.
		assertEquals("not a key", CryptoHelper.decodeByRSA("AAAA", "not a key"));
		assertNull(Tools.RSADecode("AAAA", "not a key"));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Tools.getMD5("abc"));
	}

	@Test
	public void dataInfoSavesThePlayerAndActivities() {
		DataInfo data = new DataInfo(mGame);
		// isExistData is false until Save has stored something.
		assertFalse(data.isExistData());
		data.nPlayerCode = 10042;
		data.strNickname = "漁夫";
		ActivityInfo kept = activity(1, 2);
		ActivityInfo dropped = activity(2, 1);
		data.addActivity(kept);
		data.addActivity(dropped);
		// Adding activity 1 again at version 3 over version 2 sets mReloadURL; after the reread
		// below, adding the same version leaves it false.
		assertTrue(data.addActivity(activity(1, 3)).mReloadURL);
		data.UpdateActionValue(1, 50, "s");
		Map<Integer, ActivityInfo> current = new HashMap<Integer, ActivityInfo>();
		current.put(1, kept);
		// CheckActionData keeps only the activities in the map it is given, so activity 2 is
		// dropped before Save.
		data.CheckActionData(current);
		data.Save();

		DataInfo reread = new DataInfo(mGame);
		assertTrue(reread.isExistData());
		assertEquals("漁夫", reread.strNickname);
		// The saved list is id,version pairs, here only activity 1 at version 3, and it keeps the
		// score of 50 from UpdateActionValue.
		assertEquals("1,3", reread.getAllActionContentAndVersion());
		assertEquals(Integer.valueOf(50), reread.getActionSaveData(1).mActionScore);
		assertFalse(reread.addActivity(activity(1, 3)).mReloadURL);
	}

	private static ActivityInfo activity(int id, int version) {
		ActivityInfo info = new ActivityInfo();
		info.m_nActivityID = id;
		info.m_nVersion = version;
		// The content uses the same bracket markup that parseText turns into HTML in the last
		// test.
		info.m_strActivityContent = "[21&255&0&0&比賽]";
		info.m_strActivityAbstract = "";
		return info;
	}

	@Test
	public void announcementMarkupBecomesHtml() {
		SubAdapter adapter = new SubAdapter(mGame, new ArrayList<Map<String, Object>>(), new ArrayList<String>(), 0, 1,
				new ArrayList<Integer>(), new ArrayList<Integer>(), new ArrayList<Integer>());
		// The first field picks the heading, 25 giving h3 and 21 giving h6, and the next three
		// give red, green and blue. Unbracketed text becomes a plain paragraph, and every item is
		// wrapped in its own p.
		assertEquals("<p><h3><font color='#ff0000'>大賽</font></h3></p><p><h6><font color='#00ff00'>開跑</font></h6></p>"
				+ "<p><p><font color='#00ffff'>plain</font></p></p>",
				adapter.parseText("[25&255&0&0&大賽],[21&0&255&0&開跑],plain"));
		// toHex writes each channel as two lower-case hex digits, padding with a zero, so 10
		// becomes 0a and 11 becomes 0b.
		assertEquals("#ff8010", SubAdapter.toHex(255, 128, 16));
		assertEquals("#000a0b", SubAdapter.toHex(0, 10, 11));
	}
}
