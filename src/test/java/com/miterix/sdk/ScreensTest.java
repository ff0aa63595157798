/*
 * Opens the SDK's screens the way the game does, through fish.sendEventMsg, over the activities
 * AppHarness.withActivities loads, then walks them by clicking. top idles and takes the newest
 * dialog, because each close in the notice replaces the dialog with the next one. The rank screen
 * is a PhoenixActivity followed from the game, and each of its tabs loads from the server before
 * showing a tip or a list. Helpers fill in the nickname dialog and wait for a tab to finish
 * loading.
 */
package com.miterix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.miterix.AppHarness;
import com.miterix.fish.fish;
import com.miterix.qpby.tw.R;
import com.miterix.sdk.struct.ActivityInfo;
import com.miterix.sdk.ui.ImageNoticeCallBack;
import com.miterix.sdk.ui.ImageNoticeDlg;
import com.miterix.sdk.ui.NoticeDlg;
import com.miterix.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The SDK's screens, opened by fish's events on the server stand-in's activities. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private fish mGame;

	@Before
	public void setUp() throws Exception {
		AppHarness.reset();
		mGame = AppHarness.withActivities();
	}

	private static Dialog top() {
		// Idling first lets a click's replacement dialog appear before it is read.
		AppHarness.idle();
		return ShadowDialog.getLatestDialog();
	}

	private static View pageView(Dialog notice) {
		ListView page = notice.findViewById(R.id.subListView);
		// Each notice page shows one activity as the first row of subListView.
		return page.getAdapter().getView(0, null, page);
	}

	private static String pageText(Dialog notice) {
		return ((TextView) pageView(notice).findViewById(R.id.textview)).getText().toString();
	}

	@Test
	public void activityNoticePagesThroughTheActivities() throws Exception {
		// Event 10 opens the activity notice.
		fish.sendEventMsg(10);
		Dialog notice = top();
		assertTrue(notice instanceof ImageNoticeDlg);
		// the highest sort first: the rank activity's text, with no switch button
		assertTrue(pageText(notice).startsWith("捕魚大賽開跑"));
		assertEquals(View.GONE, notice.findViewById(R.id.btnSelect).getVisibility());

		// Closing a page opens the next activity instead of ending the notice. This page has a
		// picture and a button that switches to its text.
		notice.findViewById(R.id.btnNoticeClose).performClick();
		notice = top();
		assertTrue(((ImageView) pageView(notice).findViewById(R.id.activityContentImage)).getDrawable() != null);
		Button select = notice.findViewById(R.id.btnSelect);
		assertEquals("活動細則", select.getText().toString());
		select.performClick();
		notice = top();
		assertTrue(pageText(notice).startsWith("新春活動"));
		assertEquals("活動圖片", ((Button) notice.findViewById(R.id.btnSelect)).getText().toString());

		// This button opens a Google Play page for another app.
		notice.findViewById(R.id.btnGoToFish5).performClick();
		Intent store = shadowOf(mGame).getNextStartedActivity();
		assertEquals("https://play.google.com/store/apps/details?id=com.miterix.bydfh.tw", store.getDataString());

		// The last close ends the notice and brings m_nOpenDlgNum back to 0.
		notice.findViewById(R.id.btnNoticeClose).performClick();
		notice = top();
		assertTrue(pageText(notice).startsWith("新手專屬比賽即將開始"));
		notice.findViewById(R.id.btnNoticeClose).performClick();
		AppHarness.idle();
		assertFalse(notice.isShowing());
		assertEquals(0, PhoenixSDK.getInstance(null).m_nOpenDlgNum);
	}

	@Test
	public void aTappedNoticeImageGoesToTheCallBack() throws Exception {
		final int[] tapped = { -1 };
		PhoenixSDK.getInstance(null).showActivityNoticeDlg(new ImageNoticeCallBack() {
			public void onEvent(int resultcode) {
				tapped[0] = resultcode;
			}
		});
		// The first page is the text one, so it is closed to reach the picture page, whose tap
		// reports 0 to the callback.
		top().findViewById(R.id.btnNoticeClose).performClick();
		pageView(top()).findViewById(R.id.activityContentImage).performClick();
		assertEquals(0, tapped[0]);
	}

	@Test
	public void activityNoticeWithNothingToShowCloses() throws Exception {
		// texts too short to show and no picture
		for (ActivityInfo info : PhoenixSDK.getInstance(null).m_activityMap.values()) {
			// With every text too short and no picture, no page is left, and the notice ends
			// closed.
			info.m_strActivityContent = "活動";
			info.m_strActivityAbstract = "";
		}
		fish.sendEventMsg(10);
		assertFalse(top().isShowing());
	}

	@Test
	public void noticeListShowsTheColouredTextsAndCloses() throws Exception {
		// The bracket markup only sets the colour; the list shows the text without the brackets.
		PhoenixSDK.getInstance(null).m_activityMap.get(GameServer.NO_BOARD_ACTIVITY).m_strActivityContent =
				"[21&255&255&255&新手專屬比賽]即將開始";
		NoticeDlg notice = new NoticeDlg(mGame);
		notice.show();
		ListView list = notice.findViewById(R.id.activeNoticeList);
		// an activity's picture address stands in for its texts
		assertEquals(4, list.getAdapter().getCount());
		TextView first = (TextView) list.getAdapter().getView(0, null, list);
		assertEquals("捕魚大賽開跑", first.getText().toString());
		TextView last = (TextView) list.getAdapter().getView(3, null, list);
		assertEquals("新手專屬比賽即將開始", last.getText().toString());
		notice.findViewById(R.id.btnNoticeClose).performClick();
		assertFalse(notice.isShowing());
	}

	private PhoenixActivity openRankScreen() throws Exception {
		// Event 26 starts the rank screen as a new activity, which AppHarness.follow returns.
		fish.sendEventMsg(26);
		return AppHarness.follow(mGame);
	}

	private static void answer(AlertDialog input, String nickname, String phone) {
		((EditText) input.findViewById(R.id.playerNickname)).setText(nickname);
		((EditText) input.findViewById(R.id.playerPhone)).setText(phone);
		// The positive button checks the fields, and idling lets its message or request appear.
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
	}

	@Test
	public void rankScreenAsksForANicknameAndChecksIt() throws Exception {
		PhoenixActivity rank = openRankScreen();
		final AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("输入个人信息参与活动", shadowOf(input).getTitle().toString());
		// Each refused nickname brings a message box with its reason, closed before the next try:
		// empty, only two characters, and a character it rejects.
		String[][] refused = { { "", "请输入昵称" }, { "ab", "昵称必须超过两个字符" }, { "ab!c", "昵称含有非法字符，请重新输入" } };
		for (String[] row : refused) {
			answer(input, row[0], "");
			AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(row[1], shadowOf(message).getMessage().toString());
			message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}

		// A valid nickname and phone go to the server behind a progress dialog. Once they are
		// saved, the name shows on the screen and the progress dialog closes.
		answer(input, "漁夫阿明", "0912345678");
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "漁夫阿明".equals(PhoenixSDK.getInstance(null).getNickname());
			}
		});
		assertEquals("漁夫阿明", ((TextView) rank.findViewById(R.id.txtPlayerScore)).getText().toString());
		assertEquals("0912345678", PhoenixSDK.getInstance(null).getPhone());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// unchanged values close the dialog without asking the server
		rank.findViewById(R.id.btnAccountSet).performClick();
		// The dialog reopens filled with the saved values. Nothing has changed, so OK just closes
		// it and no progress dialog follows.
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("漁夫阿明", ((EditText) again.findViewById(R.id.playerNickname)).getText().toString());
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
		assertFalse(again.isShowing());
		assertTrue(ShadowDialog.getLatestDialog() == again);

		// The close button finishes the rank screen.
		rank.findViewById(R.id.buttonClose).performClick();
		assertTrue(rank.isFinishing());
	}

	private static TextView tip(PhoenixActivity rank, String tab) throws Exception {
		final TextView[] tip = { null };
		// Switching tabs starts that tab's load. The tip is read in the same check that sees the
		// loading layout hidden.
		rank.m_TabHost.setCurrentTabByTag(tab);
		final View page = ((android.view.ViewGroup) rank.findViewById(
				tab.equals("tab2") ? R.id.tab2 : R.id.tab3)).getChildAt(0);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				tip[0] = page.findViewById(R.id.tipText);
				return page.findViewById(R.id.loadLayout).getVisibility() == View.GONE;
			}
		});
		return tip[0];
	}

	@Test
	public void rankTabsTellNotRankedAndNoBoard() throws Exception {
		PhoenixActivity rank = openRankScreen();
		TabHost tabs = rank.m_TabHost;
		// a tab for each rank activity (types 1): the rank and the no-board one
		assertTrue(shadowOf(tabs).getSpecByTag("tab3") != null && shadowOf(tabs).getSpecByTag("tab4") == null);
		// Pages are kept in m_mapPage under their tab tags.
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("tab2", "tab3")), rank.m_mapPage.keySet());
		// The rank tab reports the player as not ranked, and the no-board tab reports no data.
		assertEquals("您未上榜，请继续努力", tip(rank, "tab2").getText().toString());
		assertEquals("暂无排行榜数据", tip(rank, "tab3").getText().toString());
		// not ranked is remembered: asked again, the tab answers without the server
		tabs.setCurrentTabByTag("tab1");
		tabs.setCurrentTabByTag("tab2");
		// Back on tab2 the loading layout is already hidden, with no wait.
		assertEquals(View.GONE, rank.findViewById(R.id.tab2).findViewById(R.id.loadLayout).getVisibility());

	}

	@Test
	public void rankTabShowsMyPlaceHighlightedAndTheTop20() throws Exception {
		// The nickname is saved and sent, and the test waits for the server to accept it, so the
		// player is on the board.
		PhoenixSDK.getInstance(null).setPlayerInfo("漁夫阿明", "");
		final boolean[] sent = { false };
		PhoenixSDK.getInstance(null).sendPlayerInfo(java.util.Collections.singletonMap("nickname", "漁夫阿明"), 0,
				new PhoenixSDK.OnSendPlayerInfoListener() {
					public void onCheckRes(int nRes) {
						sent[0] = nRes == 0;
					}
				});
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sent[0];
			}
		});
		PhoenixActivity ranked = openRankScreen();
		TextView myTip = tip(ranked, "tab2");
		// Once ranked, the tip is hidden and the list shows instead.
		assertEquals(View.GONE, myTip.getVisibility());
		ListView list = ranked.findViewById(R.id.tab2).findViewById(R.id.rankList);
		// the board: the server's three players, then each player who gave a nickname, this one too
		int rows = list.getAdapter().getCount();
		// m_mySelect is the adapter's index of the player's row. The shown place and m_nMyRanking
		// are that index plus one, so row 3 is place 4.
		int myRow = ((MyRankAdapter) list.getAdapter()).m_mySelect;
		assertTrue(rows >= 4 && myRow >= 3);
		View mine = list.getAdapter().getView(myRow, null, list);
		assertEquals("漁夫阿明", ((TextView) mine.findViewById(R.id.rankName)).getText().toString());
		assertEquals("第" + (myRow + 1) + "名", ((TextView) mine.findViewById(R.id.ranking)).getText().toString());
		assertEquals(myRow + 1, PhoenixSDK.getInstance(null).m_nMyRanking);
		assertEquals("分数：0", ((TextView) mine.findViewById(R.id.param1)).getText().toString());
		assertEquals(Color.RED, ((TextView) mine.findViewById(R.id.rankName)).getCurrentTextColor());
		final View page = ranked.findViewById(R.id.tab2);
		// The top button switches the title to the top 20 and reloads. After the reload, the row
		// count matches the first load.
		page.findViewById(R.id.buttonTop).performClick();
		assertEquals("前20名", ((TextView) page.findViewById(R.id.rankTitle)).getText().toString());
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.loadLayout).getVisibility() == View.GONE;
			}
		});
		assertEquals(rows, list.getAdapter().getCount());
	}
}
