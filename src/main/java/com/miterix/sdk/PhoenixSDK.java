/*
 * Singleton client of the game's server. initSDK stores the settings, opens the player record and
 * the cache folder, starts the EventMainLoop and logs in, and a successful login then fetches the
 * activity list. Every request goes through request, which adds the player id and posts JSON to
 * the server address plus a path. ask wraps request in a thread and turns any failure into res
 * RES_TIMEOUT, and replies are handed over on the main thread through m_handler. The first
 * getInstance must get an Activity, and initSDK must run before any request, since the address,
 * the record and the listener are set there.
 */
package com.miterix.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.miterix.common.PhoenixUtil;
import com.miterix.common.ProgressUtil;
import com.miterix.sdk.network.HttpUtils;
import com.miterix.sdk.struct.ActivityInfo;
import com.miterix.sdk.struct.ActivitySaveData;
import com.miterix.sdk.struct.DataInfo;
import com.miterix.sdk.struct.EventInfo;
import com.miterix.sdk.tools.MResource;
import com.miterix.sdk.tools.Tools;
import com.miterix.sdk.ui.ImageNoticeCallBack;
import com.miterix.sdk.ui.ImageNoticeDlg;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the game's server. Requests run on their own threads; every answer is handed to its
 * listener on the main thread. The server's address is the app's meta-data PHOENIX_SERVER.
 */
public class PhoenixSDK {

	/**
	 * The res of a request that failed or timed out.
	 */
	public static final int RES_TIMEOUT = 999;
	/**
	 * Seconds before a failed activity list is asked for again.
	 */
	private static final float ACTIVITY_RETRY_DELAY = 5;

	/**
	 * Created by the first getInstance call and kept for the life of the process. The Activity it
	 * holds is the one passed on that first call.
	 */
	public static PhoenixSDK sPhoenixSDK;
	private static boolean sIsDebug = false;

	public String m_strPackageName;
	public Map<Integer, ActivityInfo> m_activityMap = new HashMap<Integer, ActivityInfo>();
	public DataInfo m_DataInfo;
	public int m_nMyRanking = -1;
	public boolean m_bISElectDlg = false;
	public int m_nSElectDlg = 0;
	/**
	 * showActivityNoticeDlg resets this to 0, and m_bISElectDlg to false, each time it opens the
	 * notice.
	 */
	public int m_nOpenDlgNum = 0;
	/**
	 * Folder under the app cache where readActivity saves activity pictures; set by initSDK.
	 */
	public File m_fileCache;

	private Activity m_activity;
	/**
	 * Bound to the main looper, so anything a request thread posts here runs on the UI thread,
	 * where listeners are called and m_activityMap is replaced.
	 */
	private Handler m_handler = new Handler(Looper.getMainLooper());
	private EventMainLoop m_eventMainLoop;
	private OnInitSDKListener m_initListener;
	private ImageNoticeCallBack m_imageNoticeCallBack;
	private String m_strServerURL;
	private int m_nGameID;
	private String m_strChannelID;
	private int m_nConnectTimeout;
	private int m_nReadTimeout;
	private int m_nRetryCount;
	private int m_nArea;
	private int m_nDebug;
	private String m_strKey;
	private String m_strIAB;
	private boolean m_bMonthVIP;
	private boolean m_bShowNotice;
	/**
	 * Filled from the login reply's config object. A later login adds or overwrites keys but never
	 * removes old ones.
	 */
	private Map<String, String> m_mapConfig = new HashMap<String, String>();
	/**
	 * These stay "" and 0 until a login succeeds.
	 */
	private String m_strPayControl = "";
	private int m_nGamePermission = 0;

	public interface OnInitSDKListener {
		public void onCallBackForRuning(int code, int res);

		public void onNetMsg(int msgCode, String msg);
	}

	public interface OnCheckConvertListener {
		public void onCheckRes(int res, String itemName, String itemCount);
	}

	public interface OnRankingInfoListener {
		public void onCheckRes(int nRes, JSONArray jsonArray);
	}

	public interface OnSendPlayerInfoListener {
		public void onCheckRes(int nRes);
	}

	/**
	 * The first call must pass the game's activity; later calls may pass null.
	 */
	public static PhoenixSDK getInstance(Context context) {
		// A context passed after the first call is ignored.
		if (sPhoenixSDK == null) {
			sPhoenixSDK = new PhoenixSDK(context);
		}
		return sPhoenixSDK;
	}

	private PhoenixSDK(Context context) {
		// The cast throws ClassCastException when the first context is not an Activity, such as an
		// Application context.
		m_activity = (Activity) context;
	}

	public static void log(String msg) {
		// sIsDebug is static, so setDebug on the instance turns this on for every caller.
		if (sIsDebug) {
			Log.d("PhoenixSDK", msg);
		}
	}

	public void setDebug(boolean isDebug) {
		sIsDebug = isDebug;
	}

	/**
	 * Keeps the game's settings, loads the player record and logs in. The listener hears the login
	 * reply as net message 2, then 1999 and 1005 with the login's res.
	 */
	public void initSDK(int nGameID, String strChannelID, int nConnectTimeout, boolean bMonthVIP, boolean bShowNotice,
			String strPackageName, int nDebug, String strKey, String strIAB, int nArea, int nReadTimeout,
			int nRetryCount, OnInitSDKListener listener) {
		m_nGameID = nGameID;
		m_strChannelID = strChannelID;
		m_nConnectTimeout = nConnectTimeout;
		m_bMonthVIP = bMonthVIP;
		m_bShowNotice = bShowNotice;
		m_strPackageName = strPackageName;
		m_nDebug = nDebug;
		m_strKey = strKey;
		m_strIAB = strIAB;
		m_nArea = nArea;
		m_nReadTimeout = nReadTimeout;
		m_nRetryCount = nRetryCount;
		m_initListener = listener;

		// request appends paths such as sdk/login directly onto this value, so it needs its
		// trailing slash. When the meta-data is missing every request fails and comes back as
		// RES_TIMEOUT.
		m_strServerURL = PhoenixUtil.getApplicationMetaDataString(m_activity, "PHOENIX_SERVER");
		m_DataInfo = new DataInfo(m_activity);
		m_fileCache = new File(m_activity.getCacheDir(), "phoenix");
		// An existing folder is fine; the result of mkdirs is not checked.
		m_fileCache.mkdirs();
		// Only one event loop is ever started, even if initSDK runs again.
		if (m_eventMainLoop == null) {
			m_eventMainLoop = new EventMainLoop(this);
			m_eventMainLoop.startLoop();
		}
		// Login runs last, once the settings, the server address and the player record it needs
		// are in place.
		login();
	}

	private void login() {
		final JSONObject json = json("gameId", m_nGameID, "channel", m_strChannelID, "area", m_nArea,
				"package", m_strPackageName, "debug", m_nDebug);
		new Thread() {
			public void run() {
				String reply = null;
				// The loop makes one first try plus m_nRetryCount retries and stops at the first
				// reply. For example, with m_nRetryCount 2 at most three posts are made, and a
				// negative count makes no post at all.
				for (int i = 0; i <= m_nRetryCount && reply == null; i++) {
					reply = request("sdk/login", json, m_nConnectTimeout);
				}
				// When no reply arrives, the text {"res":999} is used instead, so the listener
				// still gets all three calls.
				final String loginReply = reply != null ? reply : failure().toString();
				// readLogin runs here on the worker thread before the post, so what it stores is
				// already in place when the listener hears the result.
				final int res = readLogin(loginReply);
				m_handler.post(new Runnable() {
					public void run() {
						// m_initListener must be non-null. The calls come in this order: the raw
						// reply, then 1999, then 1005.
						m_initListener.onNetMsg(2, loginReply);
						m_initListener.onCallBackForRuning(1999, res);
						m_initListener.onCallBackForRuning(1005, res);
						if (res == 0) {
							// Only a successful login fetches the activity list, and it passes no
							// parameters.
							activityInfo(null);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Takes the player id (a new player's is kept), name, config, pay control and permission from
	 * the login reply; returns its res.
	 */
	private int readLogin(String reply) {
		try {
			JSONObject json = new JSONObject(reply);
			int res = json.getInt("res");
			if (res != 0) {
				// A non-zero res is passed on unchanged, leaving the record and the config
				// untouched.
				return res;
			}
			// From here on, a JSONException turns a res of 0 into RES_TIMEOUT. Fields stored
			// before the failing one stay stored.
			m_DataInfo.nPlayerCode = json.getInt("player");
			// optString keeps the stored nickname or phone when the reply lacks one.
			m_DataInfo.strNickname = json.optString("nickname", m_DataInfo.strNickname);
			m_DataInfo.strPhone = json.optString("phone", m_DataInfo.strPhone);
			m_DataInfo.Save();
			JSONObject config = json.optJSONObject("config");
			if (config != null) {
				Iterator<String> keys = config.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// getString also turns numbers into their text, e.g. 3 gives "3".
					m_mapConfig.put(key, config.getString(key));
				}
			}
			m_strPayControl = json.optString("payControl", "");
			m_nGamePermission = json.optInt("permission", 0);
			return 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return RES_TIMEOUT;
	}

	/**
	 * Sends a net message of the game; the reply reaches the listener as code + 1. With waitFlag a
	 * wait dialog shows until then.
	 */
	public void sendMsgToServer(final int code, String msg, int waitFlag, int timeout) {
		// waitFlag 0 shows no dialog. Any other value shows one that cannot be cancelled, and
		// onReply closes it whether the request worked or not.
		final ProgressDialog waitDialog = waitFlag != 0 ? ProgressUtil.show(m_activity, "", "請稍候...") : null;
		ask("net", timeout, new OnReply() {
			public void onReply(JSONObject reply) {
				ProgressUtil.dismiss(waitDialog);
				if (m_initListener != null) {
					// The reply code is code + 1, e.g. a message sent as 10 is answered as 11; msg
					// is the whole reply JSON, or {"res":999} on failure.
					m_initListener.onNetMsg(code + 1, reply.toString());
				}
			}
		}, "code", code, "msg", msg);
	}

	/**
	 * Fetches the activity list into m_activityMap and the player record; a failure asks again
	 * through the event loop.
	 */
	public void activityInfo(final Map<String, String> paramMap) {
		// Built on the calling thread, before the worker starts.
		final JSONObject json = json("saved", m_DataInfo.getAllActionContentAndVersion());
		new Thread() {
			public void run() {
				try {
					String reply = request("sdk/activities", json, m_nConnectTimeout);
					// A missing reply is raised as a JSONException so that the single retry path
					// below handles it.
					if (reply == null) {
						throw new JSONException("no reply");
					}
					JSONArray list = new JSONObject(reply).getJSONArray("activities");
					// The list is collected in a local map and swapped into m_activityMap only on
					// the main thread, so this method never leaves the shared map half-filled.
					final Map<Integer, ActivityInfo> activities = new HashMap<Integer, ActivityInfo>();
					for (int i = 0; i < list.length(); i++) {
						// readActivity also records the activity in m_DataInfo and may download
						// its picture, all on this worker thread.
						ActivityInfo info = readActivity(list.getJSONObject(i));
						// When an id appears twice, the later entry wins.
						activities.put(info.m_nActivityID, info);
					}
					m_handler.post(new Runnable() {
						public void run() {
							// The whole map is replaced, so activities missing from the new list
							// disappear.
							m_activityMap.clear();
							m_activityMap.putAll(activities);
							m_DataInfo.CheckActionData(m_activityMap);
							m_DataInfo.Save();
						}
					});
				} catch (JSONException e) {
					log("activity list failed: " + e.getMessage());
					// The retry is queued on the event loop as an Event_AskActivity due after
					// ACTIVITY_RETRY_DELAY seconds, carrying paramMap. One bad entry drops the
					// whole list.
					m_eventMainLoop.m_vecEvent.add(new EventInfo(ACTIVITY_RETRY_DELAY, EventInfo.Event_AskActivity, paramMap));
				}
			}
		}.start();
	}

	/**
	 * Reads one activity and records it; an image abstract that is new or changed is downloaded
	 * into m_fileCache under the name ImageNoticeDlg looks for.
	 */
	private ActivityInfo readActivity(JSONObject json) throws JSONException {
		ActivityInfo info = new ActivityInfo();
		// Every key read below is required; one missing key throws and fails the whole list.
		info.m_nActivityID = json.getInt("id");
		info.m_nActivityType = json.getInt("type");
		info.m_strActivityName = json.getString("name");
		info.m_strActivityKeyName = json.getString("keyName");
		info.m_strActivityContent = json.getString("content");
		info.m_strActivityAbstract = json.getString("abstract");
		info.m_nSort = json.getInt("sort");
		info.m_nVersion = json.getInt("version");

		// The saved record's mReloadURL flag, together with whether the file exists, decides the
		// download below.
		ActivitySaveData save = m_DataInfo.addActivity(info);
		String strAbstract = info.m_strActivityAbstract;
		// Only an http or https address whose last '.' comes after its last '/' counts as a
		// picture. An address ending in /p.png gives the extension .png, while one ending in /a,
		// with a dot only in its host, is skipped.
		if (strAbstract.startsWith("http") && strAbstract.lastIndexOf('.') > strAbstract.lastIndexOf('/')) {
			// The name is the MD5 hex of the whole address plus its extension, so the same address
			// always maps to the same file.
			File file = new File(m_fileCache, Tools.getMD5(strAbstract) + strAbstract.substring(strAbstract.lastIndexOf(".")));
			// The picture is fetched when the flag asks for it or the file is missing. The flag
			// clears only after a successful download, so a failed one is tried again with the
			// next list.
			if ((save.mReloadURL || !file.exists()) && HttpUtils.downloadActPicture(strAbstract, file) != null) {
				save.mReloadURL = false;
			}
		}
		// The in-memory info carries the flag as it stands after the download attempt.
		info.mReloadURL = save.mReloadURL;
		return info;
	}

	/**
	 * nType 1 asks for the player's place, 2 for the top 20. res 0 comes with the board, 1 means no
	 * board and 2 not ranked.
	 */
	public void rankingInfo(int nType, final int nActivityID, final OnRankingInfoListener listener) {
		// The read timeout serves as this request's timeout.
		ask("sdk/rank", m_nReadTimeout, new OnReply() {
			public void onReply(JSONObject reply) {
				int res = reply.optInt("res");
				ActivityInfo info = m_activityMap.get(nActivityID);
				// A failed request (999) leaves the stored error code and refresh flag alone. Any
				// real answer stores res and clears m_bRankRefresh.
				if (info != null && res != RES_TIMEOUT) {
					info.m_nErrorCode = res;
					info.m_bRankRefresh = false;
				}
				// listener must be non-null. The ranking array is null when the reply has none, as
				// on failure.
				listener.onCheckRes(res, reply.optJSONArray("ranking"));
			}
		}, "type", nType, "activity", nActivityID);
	}

	/**
	 * Redeems a code; res 0 comes with the items and their counts as comma lists ("0,4", "500,3").
	 */
	public void checkConvert(String strCode, final OnCheckConvertListener listener) {
		ask("sdk/convert", m_nReadTimeout, new OnReply() {
			public void onReply(JSONObject reply) {
				// A missing item or num comes through as "", so a failure gives res 999 with two
				// empty strings.
				listener.onCheckRes(reply.optInt("res"), reply.optString("item", ""), reply.optString("num", ""));
			}
		}, "code", strCode);
	}

	public void sendPlayerInfo(Map<String, String> mapParam, int nType, final OnSendPlayerInfoListener listener) {
		ask("sdk/playerinfo", m_nReadTimeout, new OnReply() {
			public void onReply(JSONObject reply) {
				listener.onCheckRes(reply.optInt("res"));
			}
		}, fields(mapParam, "type", nType));
	}

	/**
	 * The server's config value under key; "" when it has none.
	 */
	public String getConfigParams(String key) {
		String value = m_mapConfig.get(key);
		return value != null ? value : "";
	}

	public String getPayControl() {
		return m_strPayControl;
	}

	/**
	 * 1002 forbids buying.
	 */
	public int getGamePermission() {
		return m_nGamePermission;
	}

	public int getPlayerID() {
		// 0 before initSDK has made the record; request sends this id with every call.
		return m_DataInfo != null ? m_DataInfo.nPlayerCode : 0;
	}

	public String getNickname() {
		// These getters and setPlayerInfo need initSDK first, because m_DataInfo is null before
		// it.
		return m_DataInfo.strNickname;
	}

	public String getPhone() {
		return m_DataInfo.strPhone;
	}

	public void setPlayerInfo(String strNickname, String strPhone) {
		m_DataInfo.strNickname = strNickname;
		m_DataInfo.strPhone = strPhone;
		// Saved locally at once; nothing is sent to the server here.
		m_DataInfo.Save();
	}

	/**
	 * Opens the activity notice on its first page when there are activities; a tapped image goes
	 * to callBack.
	 */
	public void showActivityNoticeDlg(ImageNoticeCallBack callBack) {
		m_imageNoticeCallBack = callBack;
		// callBack is kept either way, but nothing opens while the map is empty, e.g. before the
		// first activity list has arrived.
		if (m_activityMap.size() > 0) {
			m_nOpenDlgNum = 0;
			m_bISElectDlg = false;
			// The style id is looked up by name in the game package's R class and is 0 when not
			// found.
			ImageNoticeDlg dlg = new ImageNoticeDlg(m_activity, MResource.getIdByName(m_strPackageName, "style", "dlgNoticeStyle"));
			dlg.setCancelable(false);
			dlg.show();
		}
	}

	public void setActImgClick(int nIndex) {
		if (m_imageNoticeCallBack != null) {
			m_imageNoticeCallBack.onEvent(nIndex);
		}
	}

	public void showWinMoneyRankDlg() {
		m_activity.startActivity(new Intent(m_activity, PhoenixActivity.class));
	}

	/**
	 * Asks for a redeem code under strText; an empty code is refused in the alert, any other is
	 * checked with the server.
	 */
	public void showBuDanAlert(String strText, final OnCheckConvertListener listener) {
		final EditText editCode = new EditText(m_activity);
		editCode.setHint("请输入兑换码");
		final AlertDialog dialog = new AlertDialog.Builder(m_activity).setTitle("兑换").setMessage(strText)
				.setView(editCode).setPositiveButton("确定", null).setNegativeButton("取消", null).create();
		dialog.show();
		// The listener is set after show because getButton returns the button only once the dialog
		// is shown. Replacing the builder's null listener keeps the dialog open when the code is
		// empty.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Spaces around the code are trimmed before both the empty check and the send.
				String strCode = editCode.getText().toString().trim();
				if (strCode.length() == 0) {
					Toast.makeText(m_activity, "请输入兑换码", Toast.LENGTH_SHORT).show();
					return;
				}
				dialog.dismiss();
				// The result reaches listener on the main thread through checkConvert.
				checkConvert(strCode, listener);
			}
		});
	}

	/**
	 * Posts json with the player's id to path; the reply's text, or null when the request failed.
	 */
	private String request(String path, JSONObject json, int timeout) {
		try {
			// Changes the caller's object in place: a field named player from the caller is
			// overwritten.
			json.put("player", getPlayerID());
			return HttpUtils.post(m_strServerURL + path, json.toString(), timeout);
		} catch (Exception e) {
			log(path + " failed: " + e);
		}
		return null;
	}

	/** The names and values of mapParam after those given. */
	private static Object[] fields(Map<String, String> mapParam, Object... namesAndValues) {
		// Copied into an ArrayList because Arrays.asList has a fixed size and cannot grow. Map
		// entries follow the map's iteration order.
		List<Object> fields = new ArrayList<Object>(Arrays.asList(namesAndValues));
		for (Map.Entry<String, String> entry : mapParam.entrySet()) {
			fields.add(entry.getKey());
			fields.add(entry.getValue());
		}
		return fields.toArray();
	}

	private interface OnReply {
		public void onReply(JSONObject reply);
	}

	/**
	 * Sends the given names and values to path on a thread of its own; the reply, or res
	 * RES_TIMEOUT when the request failed, reaches onReply on the main thread.
	 */
	private void ask(final String path, final int timeout, final OnReply onReply, Object... namesAndValues) {
		// The JSON is built on the calling thread.
		final JSONObject json = json(namesAndValues);
		new Thread() {
			public void run() {
				// The reply starts as the failure object, so both a missing reply and an
				// unparsable one reach onReply as res 999.
				JSONObject reply = failure();
				String text = request(path, json, timeout);
				try {
					if (text != null) {
						reply = new JSONObject(text);
					}
				} catch (JSONException e) {
					log(path + " answered " + text);
				}
				final JSONObject answer = reply;
				m_handler.post(new Runnable() {
					public void run() {
						onReply.onReply(answer);
					}
				});
			}
		}.start();
	}

	/** A JSON object of the given names and values. */
	private static JSONObject json(Object... namesAndValues) {
		JSONObject json = new JSONObject();
		try {
			// Names and values come in pairs. An odd count throws ArrayIndexOutOfBoundsException
			// on the last name, and a name that is not a String throws ClassCastException.
			for (int i = 0; i < namesAndValues.length; i += 2) {
				json.put((String) namesAndValues[i], namesAndValues[i + 1]);
			}
		} catch (JSONException e) {
			// put fails only for a null name or a non-finite number, and that failure is rethrown
			// unchecked.
			throw new IllegalArgumentException(e);
		}
		return json;
	}

	/**
	 * Each call builds a fresh object, so a caller can change it freely.
	 */
	private static JSONObject failure() {
		return json("res", RES_TIMEOUT);
	}
}
