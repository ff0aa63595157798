package com.miterix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's server, run by the tests and the start on loopback at the address of
 * the app's PHOENIX_SERVER setting. It keeps players, orders and redeemed codes in memory and
 * answers from them and from small tables below.
 *
 * Wire format: every request is an HTTP POST whose body is a JSON object carrying "player" (the
 * player id, 0 before login), answered with a JSON object carrying "res" (0 for success).
 * <ul>
 * <li>sdk/login: a new player (0 or unknown) gets an id. Reply: player, nickname, phone, config,
 * payControl, permission.</li>
 * <li>net: a net message of the game, {"code", "msg"}; the reply is the game's answer (see
 * netMessage).</li>
 * <li>sdk/activities: {"activities": [{id, type, name, keyName, content, abstract, sort,
 * version}]}.</li>
 * <li>sdk/rank: {"type" (1 mine, 2 top 20), "activity"}; res 0 with "ranking", 1 no board, 2 not
 * ranked.</li>
 * <li>sdk/convert: {"code"}; res 0 with "item" and "num" comma lists, 1 wrong, 2 used, 3 already
 * had.</li>
 * <li>sdk/playerinfo: {"nickname", "phone"}.</li>
 * </ul>
 * It also serves, by GET, the activity picture (img/act102.png) and a download
 * (download/fish-update.apk, with byte ranges).
 */
public class GameServer {

	/** The rank activity, the one with a picture, and a rank activity without a board yet. */
	public static final int RANK_ACTIVITY = 101;
	public static final int IMAGE_ACTIVITY = 102;
	public static final int NO_BOARD_ACTIVITY = 103;
	public static final int DOWNLOAD_SIZE = 100000;

	private static final int FIRST_PLAYER_ID = 10001;

	private static GameServer sServer;

	private final String mBaseUrl;
	private HttpServer mHttpServer;
	private final Map<Integer, Player> mPlayers = new HashMap<Integer, Player>();
	private final Map<String, Order> mOrders = new LinkedHashMap<String, Order>();
	private final Map<String, Set<Integer>> mRedeemed = new HashMap<String, Set<Integer>>();
	private int mNextPlayerId = FIRST_PLAYER_ID;

	private static class Player {
		int id;
		String nickname = "";
		String phone = "";
		int permission = 0;
	}

	private static class Order {
		int player;
		String cpOrderId;
		String storeOrderId;
		String goodsId;
		long time;
		boolean delivered;
	}

	/** Redeem codes: code, items, counts, and whether one use ends the code for everyone. */
	private static final Object[][] CODES = {
			{ "FISH2026", "0,4", "500,3", false },
			{ "VIP888", "0", "1000", true },
	};

	/** Players already on the rank board: name, score, boss kills. */
	private static final Object[][] BOARD = {
			{ "海王", 98000, 12 },
			{ "小漁夫", 72000, 8 },
			{ "金槍魚", 51000, 5 },
	};

	private GameServer(String baseUrl) {
		mBaseUrl = baseUrl;
	}

	/**
	 * Starts the stand-in at baseUrl (such as "http://127.0.0.1:18080/"), once per process.
	 */
	public static synchronized GameServer start(String baseUrl) throws IOException {
		if (sServer == null) {
			sServer = new GameServer(baseUrl);
		}
		sServer.listen();
		return sServer;
	}

	private synchronized void listen() throws IOException {
		if (mHttpServer != null) {
			return;
		}
		URI uri = URI.create(mBaseUrl);
		mHttpServer = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 16);
		mHttpServer.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		mHttpServer.start();
	}

	/**
	 * Stops answering, so that requests fail until start is called again; what it keeps stays.
	 */
	public void stop() {
		HttpServer server;
		// not under the lock: stopping waits for a request in progress, which takes the lock
		synchronized (this) {
			server = mHttpServer;
			mHttpServer = null;
		}
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Sets a player's game permission (1002 forbids buying), as the server's operators do.
	 */
	public synchronized void setPermission(int playerId, int permission) {
		player(playerId).permission = permission;
	}

	/**
	 * True when the player reported the order (by the game's or the store's order id) and it was
	 * confirmed delivered.
	 */
	public synchronized boolean isDelivered(String orderId) {
		Order order = findOrder(orderId, orderId);
		return order != null && order.delivered;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		byte[] body;
		int status = 200;
		String type = "application/json; charset=utf-8";
		try {
			if (path.equals("img/act102.png")) {
				body = picture();
				type = "image/png";
			} else if (path.equals("download/fish-update.apk")) {
				serveDownload(exchange);
				return;
			} else {
				JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), "UTF-8"));
				JSONObject reply;
				synchronized (this) {
					reply = answer(path, request);
				}
				if (reply == null) {
					status = 404;
					reply = new JSONObject().put("res", 404);
				}
				body = reply.toString().getBytes("UTF-8");
			}
		} catch (JSONException e) {
			status = 400;
			body = "{\"res\":400}".getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private JSONObject answer(String path, JSONObject request) throws JSONException {
		int playerId = request.optInt("player", 0);
		if (path.equals("sdk/login")) {
			return login(playerId);
		} else if (path.equals("net")) {
			return netMessage(playerId, request.getInt("code"), request.optString("msg", ""));
		} else if (path.equals("sdk/activities")) {
			return activities();
		} else if (path.equals("sdk/rank")) {
			return rank(playerId, request.getInt("type"), request.getInt("activity"));
		} else if (path.equals("sdk/convert")) {
			return convert(playerId, request.getString("code"));
		} else if (path.equals("sdk/playerinfo")) {
			if (!mPlayers.containsKey(playerId)) {
				return new JSONObject().put("res", 1);
			}
			Player player = mPlayers.get(playerId);
			player.nickname = request.optString("nickname", player.nickname);
			player.phone = request.optString("phone", player.phone);
			return new JSONObject().put("res", 0);
		}
		return null;
	}

	private JSONObject login(int playerId) throws JSONException {
		if (playerId == 0) {
			playerId = mNextPlayerId;
		}
		Player player = player(playerId);
		JSONObject config = new JSONObject().put("bossRate", "3").put("shareReward", "200");
		return new JSONObject().put("res", 0).put("player", player.id).put("nickname", player.nickname)
				.put("phone", player.phone).put("config", config)
				.put("payControl", "google,other,other,other,other,other").put("permission", player.permission);
	}

	private Player player(int playerId) {
		Player player = mPlayers.get(playerId);
		if (player == null) {
			player = new Player();
			player.id = playerId;
			mPlayers.put(playerId, player);
			mNextPlayerId = Math.max(mNextPlayerId, playerId + 1);
		}
		return player;
	}

	/**
	 * 31 reports a purchase (A1 its store JSON); 36 queries an order (0 paid, 2 delivered, 1 not
	 * known yet) and 64 confirms it (A1 the game's order id, A2 the store's); 66 lists the player's orders not yet delivered, 995 when
	 * none. Any other code gets a plain res 0.
	 */
	private JSONObject netMessage(int playerId, int code, String msg) throws JSONException {
		JSONObject json = code == 31 || code == 36 || code == 64 ? new JSONObject(msg) : null;
		switch (code) {
		case 31:
			JSONObject purchase = new JSONObject(json.getString("A1").startsWith("{") ? json.getString("A1") : "{}");
			if (!purchase.has("developerPayload") || !purchase.has("orderId")) {
				return new JSONObject().put("res", 1);
			}
			Order order = new Order();
			order.player = playerId;
			order.cpOrderId = purchase.getString("developerPayload");
			order.storeOrderId = purchase.getString("orderId");
			String[] parts = order.cpOrderId.split("A");
			order.goodsId = parts.length > 1 ? parts[1] : purchase.getString("productId");
			order.time = purchase.optLong("purchaseTime", System.currentTimeMillis());
			mOrders.put(order.storeOrderId, order);
			return new JSONObject().put("res", 0);
		case 36:
			Order queried = findOrder(json.optString("A1"), json.optString("A2"));
			return new JSONObject().put("res", queried == null ? 1 : queried.delivered ? 2 : 0);
		case 64:
			Order confirmed = findOrder(json.optString("A1"), json.optString("A2"));
			if (confirmed == null) {
				return new JSONObject().put("res", 4);
			}
			confirmed.delivered = true;
			return new JSONObject().put("res", 0);
		case 66:
			JSONArray list = new JSONArray();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			for (Order pending : mOrders.values()) {
				if (pending.player == playerId && !pending.delivered) {
					list.put(new JSONObject().put("strOrderID", pending.storeOrderId)
							.put("strPayTime", format.format(new Date(pending.time))).put("nPay", 0)
							.put("nCheckType", 0).put("strPayCode", pending.goodsId));
				}
			}
			return list.length() == 0 ? new JSONObject().put("res", 995)
					: new JSONObject().put("res", 0).put("billingList", list);
		default:
			return new JSONObject().put("res", 0);
		}
	}

	private Order findOrder(String cpOrderId, String storeOrderId) {
		for (Order order : mOrders.values()) {
			if ((cpOrderId.length() > 0 && cpOrderId.equals(order.cpOrderId))
					|| (storeOrderId.length() > 0 && storeOrderId.equals(order.storeOrderId))) {
				return order;
			}
		}
		return null;
	}

	private JSONObject activities() throws JSONException {
		JSONArray list = new JSONArray();
		list.put(new JSONObject().put("id", RANK_ACTIVITY).put("type", 1).put("name", "捕魚大賽")
				.put("keyName", "score,bossKillNum")
				.put("content", "[25&255&215&0&捕魚大賽開跑],[21&255&255&255&分數最高的前20名可獲得豐富獎勵]")
				.put("abstract", "").put("sort", 2).put("version", 1));
		list.put(new JSONObject().put("id", IMAGE_ACTIVITY).put("type", 2).put("name", "新春活動")
				.put("keyName", "")
				.put("content", "[25&255&0&0&新春活動],[21&0&255&255&登入即送金幣]")
				.put("abstract", mBaseUrl + "img/act102.png").put("sort", 1).put("version", 1));
		list.put(new JSONObject().put("id", NO_BOARD_ACTIVITY).put("type", 1).put("name", "新手賽")
				.put("keyName", "score").put("content", "[21&255&255&255&新手專屬比賽即將開始]")
				.put("abstract", "").put("sort", 0).put("version", 1));
		return new JSONObject().put("res", 0).put("activities", list);
	}

	/**
	 * The board holds the table's players and every player who gave a nickname (score 0), by score.
	 */
	private JSONObject rank(int playerId, int type, int activityId) throws JSONException {
		if (activityId != RANK_ACTIVITY) {
			return new JSONObject().put("res", 1);
		}
		List<JSONObject> board = new ArrayList<JSONObject>();
		for (int i = 0; i < BOARD.length; i++) {
			board.add(entry((String) BOARD[i][0], i + 1, (Integer) BOARD[i][1], (Integer) BOARD[i][2]));
		}
		int mine = -1;
		for (Player player : mPlayers.values()) {
			if (player.nickname.length() > 0) {
				if (player.id == playerId) {
					mine = board.size();
				}
				board.add(entry(player.nickname, player.id, 0, 0));
			}
		}
		if (type == 1 && mine == -1) {
			return new JSONObject().put("res", 2);
		}
		JSONArray ranking = new JSONArray();
		for (int i = 0; i < board.size() && i < 20; i++) {
			ranking.put(board.get(i).put("ranking", i + 1));
		}
		return new JSONObject().put("res", 0).put("ranking", ranking);
	}

	private JSONObject entry(String name, int idLogin, int score, int bossKillNum) throws JSONException {
		try {
			name = URLEncoder.encode(name, "UTF-8");
		} catch (IOException e) {
			throw new JSONException(e.toString());
		}
		return new JSONObject().put("name", name).put("idLogin", String.valueOf(idLogin))
				.put("score", String.valueOf(score)).put("bossKillNum", String.valueOf(bossKillNum));
	}

	private JSONObject convert(int playerId, String code) throws JSONException {
		for (Object[] row : CODES) {
			if (row[0].equals(code)) {
				Set<Integer> users = mRedeemed.get(code);
				if (users == null) {
					users = new HashSet<Integer>();
					mRedeemed.put(code, users);
				}
				if (users.contains(playerId)) {
					return new JSONObject().put("res", 3);
				}
				if ((Boolean) row[3] && !users.isEmpty()) {
					return new JSONObject().put("res", 2);
				}
				users.add(playerId);
				return new JSONObject().put("res", 0).put("item", row[1]).put("num", row[2]);
			}
		}
		return new JSONObject().put("res", 1);
	}

	/** A plain picture: a blue band on a gold field. */
	private static byte[] picture() throws IOException {
		BufferedImage image = new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(new Color(0xFFC107));
		graphics.fillRect(0, 0, 300, 150);
		graphics.setColor(new Color(0x1565C0));
		graphics.fillRect(0, 50, 300, 50);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** DOWNLOAD_SIZE bytes (i % 251), whole or as the byte range asked for. */
	private static void serveDownload(HttpExchange exchange) throws IOException {
		int start = 0;
		int end = DOWNLOAD_SIZE - 1;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] bounds = range.substring(6).split("-");
			start = Integer.parseInt(bounds[0]);
			end = Math.min(end, Integer.parseInt(bounds[1]));
		}
		byte[] body = new byte[end - start + 1];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) ((start + i) % 251);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(DOWNLOAD_SIZE));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(range != null ? 206 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, n);
		}
		return buffer.toByteArray();
	}
}
