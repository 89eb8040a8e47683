// Stand-in for the game platform's servers, which can't be had here: the platform server (binary
// commands at subUrl), its ad server (GET_AD), the two SOAP endpoints (QUIT_INFO, SEND_AD_INFO)
// and the file host (icons, ad images, screenshots, downloads). It speaks ../shared/PROTOCOL.md,
// keeps what clients send in memory, answers from that and from seed.txt beside it, and logs one
// line per request. Run alone: java stubs/server/standin/StandInServer.java [port]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StandInServer {
	public static final int PORT = 18080;
	static final long DAY = 24L * 3600 * 1000;

	static class Player {
		String id, nickname;
		int honour;
		boolean friend;
	}

	static class Score {
		String userId, modelId;
		int score;
		long time;
	}

	static class Challenge {
		/** result: the outcome for the player who staked the challenge. */
		String id, userId, modeName, modeCode, stake, acceptorId, result;
		int score, acceptorScore;
		boolean open = true, finished;
		long time;
	}

	final String base;
	final PrintStream log;
	final HttpServer http;
	final Map<String, Player> players = new LinkedHashMap<>();
	final Map<String, String> devices = new HashMap<>();
	final List<Score> scores = new CopyOnWriteArrayList<>();
	final List<String[]> modes = new ArrayList<>(), achievements = new ArrayList<>(),
			games = new ArrayList<>(), ads = new ArrayList<>();
	final Map<String, Map<String, Long>> held = new HashMap<>();
	final List<Challenge> challenges = new CopyOnWriteArrayList<>();
	/** Every line logged, one per request, for whoever looks (the tests). */
	public final List<String> lines = new CopyOnWriteArrayList<>();
	String rule = "", client[];
	int nextUser = 1, nextChallenge = 1;

	StandInServer(int port, PrintStream log, File seed) throws IOException {
		this.base = "http://localhost:" + port;
		this.log = log;
		for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "player":
				Player p = new Player();
				p.id = f[1];
				p.nickname = f[2];
				p.honour = Integer.parseInt(f[3]);
				p.friend = f[4].equals("1");
				players.put(p.id, p);
				break;
			case "score":
				addScore(f[1], f[2], Integer.parseInt(f[3]), System.currentTimeMillis() - Long.parseLong(f[4]) * DAY);
				break;
			case "mode": modes.add(f); break;
			case "achievement": achievements.add(f); break;
			case "game": games.add(f); break;
			case "ad": ads.add(f); break;
			case "rule": rule = f[1]; break;
			case "client": client = f; break;
			case "challenge":
				newChallenge(f[1], f[3], f[2], f[4], Integer.parseInt(f[5]));
				break;
			}
		}
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/", this::handle);
	}

	public static StandInServer start(int port, PrintStream log) throws IOException {
		StandInServer s = new StandInServer(port, log, new File("stubs/server/seed.txt"));
		s.http.start();
		s.say("stand-in server on " + s.base);
		return s;
	}

	void say(String line) {
		lines.add(line);
		log.println(line);
	}

	/** The logged lines that contain the given text. */
	public List<String> logged(String text) {
		List<String> found = new ArrayList<>();
		for (String line : lines)
			if (line.contains(text))
				found.add(line);
		return found;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : PORT, System.out);
	}

	synchronized void addScore(String userId, String modelId, int score, long time) {
		Score s = new Score();
		s.userId = userId;
		s.modelId = modelId;
		s.score = score;
		s.time = time;
		scores.add(s);
	}

	Challenge newChallenge(String userId, String modeName, String modeCode, String score, int stake) {
		Challenge c = new Challenge();
		c.id = "c" + nextChallenge++;
		c.userId = userId;
		c.modeName = modeName;
		c.modeCode = modeCode;
		c.score = Integer.parseInt(score);
		c.stake = String.valueOf(stake);
		c.time = System.currentTimeMillis();
		challenges.add(c);
		return c;
	}

	void handle(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String path = ex.getRequestURI().getPath();
		try {
			byte[] reply;
			String type = "application/octet-stream";
			if (path.equals("/sub")) {
				reply = command(new DataInputStream(new ByteArrayInputStream(body)));
			} else if (path.equals("/ad")) {
				reply = adList(new DataInputStream(new ByteArrayInputStream(body)));
			} else if (path.startsWith("/soap/")) {
				reply = soap(new String(body, StandardCharsets.UTF_8));
				type = "text/xml;charset=utf-8";
			} else if (path.startsWith("/files/")) {
				reply = file(path.substring(7));
				type = path.endsWith(".png") ? "image/png" : type;
			} else {
				reply = null;
			}
			if (reply == null) {
				say("[stand-in] " + ex.getRequestMethod() + " " + path + " -> 404");
				ex.sendResponseHeaders(404, -1);
			} else {
				ex.getResponseHeaders().set("Content-Type", type);
				ex.sendResponseHeaders(200, reply.length);
				OutputStream out = ex.getResponseBody();
				out.write(reply);
				out.close();
			}
		} catch (Exception e) {
			say("[stand-in] " + path + " failed: " + e);
			ex.sendResponseHeaders(500, -1);
		}
		ex.close();
	}

	interface Writer {
		void write(DataOutputStream out) throws IOException;
	}

	static byte[] reply(boolean ok, Writer w) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeByte(ok ? 1 : 0);
		if (w != null)
			w.write(out);
		return b.toByteArray();
	}

	static byte[] fail(String message) throws IOException {
		return reply(false, o -> o.writeUTF(message));
	}

	String time(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
	}

	String icon(String userId) {
		return base + "/files/icon_" + userId + ".png";
	}

	Player player(String userId) {
		Player p = players.get(userId);
		if (p == null) {
			p = new Player();
			p.id = userId;
			p.nickname = userId;
			players.put(userId, p);
		}
		return p;
	}

	synchronized byte[] command(DataInputStream in) throws IOException {
		short cmd = in.readShort();
		if (cmd == -2) {
			in.readUTF();
			String gameId = in.readUTF();
			in.readUTF();
			String factory = in.readUTF(), version = in.readUTF(), device = in.readUTF();
			in.readByte();
			String channel = in.readUTF();
			String userId = devices.get(device);
			if (userId == null) {
				userId = "u" + nextUser++;
				devices.put(device, userId);
				Player p = player(userId);
				p.nickname = "玩家" + userId.substring(1);
				p.honour = 100;
			}
			final String id = userId;
			say("[stand-in] -2 login game " + gameId + " device '" + device + "' factory " + factory
					+ " version " + version + " channel " + channel + " -> user " + id);
			return reply(true, o -> {
				o.writeUTF(id);
				o.writeByte(1);
			});
		}
		String userId = in.readUTF(), gameId = in.readUTF();
		Player me = players.get(userId);
		String who = "[stand-in] " + cmd + " user " + userId + ": ";
		if (me == null && cmd != 190 && cmd != -82 && cmd != -83 && cmd != -137 && cmd != -89 && cmd != -163) {
			say(who + "not logged in");
			return fail("请先登录");
		}
		switch (cmd) {
		case -4: {
			String channel = in.readUTF(), model = in.readUTF();
			int score = in.readInt();
			addScore(userId, model, score, System.currentTimeMillis());
			say(who + "score " + score + " mode " + model + " channel " + channel);
			return reply(true, null);
		}
		case -5: {
			String id = in.readUTF();
			Map<String, Long> mine = held.computeIfAbsent(userId, k -> new LinkedHashMap<>());
			if (!mine.containsKey(id)) {
				mine.put(id, System.currentTimeMillis());
				for (String[] a : achievements)
					if (a[1].equals(gameId) && a[2].equals(id))
						me.honour += Integer.parseInt(a[4]);
			}
			say(who + "achievement " + id);
			return reply(true, null);
		}
		case -126: {
			List<String> ids = new ArrayList<>(held.getOrDefault(userId, Map.of()).keySet());
			say(who + "held achievements " + ids);
			return reply(true, o -> {
				o.writeShort(ids.size());
				for (String id : ids)
					o.writeUTF(id);
			});
		}
		case -125:
			say(who + "left the game");
			return reply(true, null);
		case -45: {
			String game = in.readUTF();
			List<String[]> list = new ArrayList<>();
			for (String[] m : modes)
				if (m[1].equals(game))
					list.add(m);
			say(who + "modes of " + game + ": " + list.size());
			return reply(true, o -> {
				o.writeUTF("游戏模式");
				o.writeShort(list.size());
				for (String[] m : list) {
					o.writeUTF(m[2]);
					o.writeUTF(m[3]);
					o.writeUTF(m[4]);
				}
			});
		}
		case -50: case -47: case -48: case -49:
			return myRank(who, userId, in.readUTF(), period(cmd));
		case -54: case -51: case -52: case -53:
			return ranking(who, userId, in.readUTF(), period(cmd + 4), true);
		case -58: case -55: case -56: case -57:
			return ranking(who, userId, in.readUTF(), period(cmd + 8), false);
		case -59: {
			in.readUTF();
			String game = in.readUTF();
			Map<String, Long> mine = held.getOrDefault(userId, Map.of());
			say(who + "achievements page, holds " + mine.keySet());
			return reply(true, o -> {
				o.writeUTF("成就");
				List<String[]> list = new ArrayList<>();
				for (String[] a : achievements)
					if (a[1].equals(game))
						list.add(a);
				o.writeShort(list.size());
				for (String[] a : list) {
					o.writeUTF(base + "/files/ach_" + a[2] + ".png");
					o.writeUTF(a[3]);
					o.writeUTF(mine.containsKey(a[2]) ? time(mine.get(a[2])) : "");
					o.writeUTF(a[4]);
					o.writeUTF(a[5]);
				}
			});
		}
		case -60:
			return openChallenges(who, userId, 1);
		case -123: {
			int page = in.readInt();
			in.readInt();
			return openChallenges(who, userId, page);
		}
		case -61: {
			List<Challenge> mine = new ArrayList<>();
			for (Challenge c : challenges)
				if (c.open && c.userId.equals(userId))
					mine.add(c);
			say(who + "my challenges: " + mine.size());
			return reply(true, o -> {
				o.writeShort(mine.size());
				for (Challenge c : mine) {
					o.writeUTF(me.nickname);
					o.writeUTF(c.modeName);
					o.writeUTF(String.valueOf(c.score));
					o.writeUTF(c.stake);
					o.writeUTF(c.id);
				}
			});
		}
		case -62: {
			String code = in.readUTF();
			Challenge c = find(code);
			boolean ok = c != null && c.open && !c.userId.equals(userId);
			if (ok) {
				c.open = false;
				c.acceptorId = userId;
			}
			say(who + "accept " + code + (ok ? "" : " refused"));
			return ok ? reply(true, null) : reply(false, null);
		}
		case -63: {
			String code = in.readUTF();
			Challenge c = find(code);
			if (c == null || !c.open || !c.userId.equals(userId)) {
				say(who + "cancel " + code + " refused");
				return fail("只能取消自己未被接受的挑战");
			}
			c.open = false;
			me.honour += Integer.parseInt(c.stake);
			say(who + "cancel " + code);
			return reply(true, null);
		}
		case -64: {
			List<Challenge> mine = new ArrayList<>();
			for (Challenge c : challenges)
				if (c.finished && (userId.equals(c.userId) || userId.equals(c.acceptorId)))
					mine.add(0, c);
			say(who + "challenge records: " + mine.size());
			return reply(true, o -> {
				o.writeInt(mine.size());
				o.writeShort(mine.size());
				for (Challenge c : mine) {
					boolean mineFirst = c.userId.equals(userId);
					o.writeUTF(player(c.userId).nickname + " vs " + player(c.acceptorId).nickname);
					o.writeUTF(c.modeName);
					o.writeUTF(c.score + ":" + c.acceptorScore);
					o.writeUTF(c.stake);
					o.writeUTF(mineFirst || c.result.equals("平局") ? c.result : c.result.equals("胜利") ? "失败" : "胜利");
					o.writeUTF(time(c.time));
				}
			});
		}
		case -163:
			say(who + "rule");
			return reply(true, o -> o.writeUTF(rule));
		case -66:
			say(who + "prepare challenge, honour " + me.honour);
			return reply(true, o -> {
				o.writeUTF("押上5到20点荣誉发起挑战，得分高者赢得荣誉。");
				o.writeUTF(String.valueOf(me.honour));
			});
		case -67: {
			String model = in.readUTF(), score = in.readUTF(), stake = in.readUTF();
			int s = Integer.parseInt(stake);
			if (s > me.honour) {
				say(who + "challenge refused, stake " + stake);
				return fail("荣誉不足");
			}
			String[] mode = modes.stream().filter(m -> m[2].equals(model)).findFirst()
					.orElse(new String[] { "", "", model, model, "", model });
			me.honour -= s;
			Challenge c = newChallenge(userId, mode[3], mode[5], score, s);
			say(who + "new challenge " + c.id + " score " + score + " stake " + stake);
			return reply(true, o -> o.writeUTF("挑战发起成功"));
		}
		case -65: {
			String code = in.readUTF();
			int score = in.readInt();
			Challenge c = find(code);
			if (c == null || c.finished || !userId.equals(c.acceptorId)) {
				say(who + "challenge result " + code + " refused");
				return fail("挑战不存在");
			}
			c.finished = true;
			c.acceptorScore = score;
			c.time = System.currentTimeMillis();
			int stake = Integer.parseInt(c.stake);
			String text;
			if (score > c.score) {
				c.result = "失败";
				me.honour += stake;
				text = "挑战胜利！你的得分" + score + "高于" + c.score + "，赢得" + stake + "荣誉";
			} else if (score < c.score) {
				c.result = "胜利";
				player(c.userId).honour += 2 * stake;
				me.honour -= stake;
				text = "挑战失败！你的得分" + score + "低于" + c.score + "，失去" + stake + "荣誉";
			} else {
				c.result = "平局";
				player(c.userId).honour += stake;
				text = "平局！双方得分" + score;
			}
			say(who + "challenge " + code + " finished " + score + " vs " + c.score);
			return reply(true, o -> o.writeUTF(text));
		}
		case -82:
			return games(who + "hot games", in.readUTF(), 1, true);
		case -83: {
			String channel = in.readUTF();
			int page = in.readInt();
			in.readInt();
			return games(who + "hot games page " + page, channel, page, true);
		}
		case -137: {
			String channel = in.readUTF();
			int page = in.readInt();
			in.readInt();
			return games(who + "newest games page " + page, channel, page, false);
		}
		case -89: {
			in.readUTF();
			String code = in.readUTF();
			for (String[] g : games) {
				if (g[1].equals(code)) {
					say(who + "detail " + code);
					return reply(true, o -> {
						for (String s : new String[] { g[2], base + "/files/game_" + g[1] + ".png", url(g[8]), g[3], g[4],
								g[11], base + "/files/shot_" + g[1] + ".png", g[6], g[9], g[7], "Android 2.1+", g[10], g[1] })
							o.writeUTF(s);
					});
				}
			}
			say(who + "detail " + code + " unknown");
			return reply(false, null);
		}
		case 190:
			say(who + "platform client " + client[1]);
			return reply(true, o -> {
				o.writeUTF(client[1]);
				o.writeUTF(client[2]);
				o.writeUTF(url(client[3]));
				o.writeUTF(client[4]);
			});
		default:
			say(who + "unknown command");
			return reply(false, null);
		}
	}

	String url(String file) {
		return file.isEmpty() ? "" : base + "/files/" + file;
	}

	Challenge find(String id) {
		for (Challenge c : challenges)
			if (c.id.equals(id))
				return c;
		return null;
	}

	/** The start of the period of a ranking command of the "my rank" family (-50 total). */
	long period(int cmd) {
		long now = System.currentTimeMillis();
		switch (cmd) {
		case -47: return now - DAY;
		case -48: return now - 7 * DAY;
		case -49: return now - 30 * DAY;
		default: return 0;
		}
	}

	/** Best score per player in the mode since the period's start, highest first. */
	List<Score> best(String model, long since) {
		Map<String, Score> best = new LinkedHashMap<>();
		for (Score s : scores) {
			if (s.modelId.equals(model) && s.time >= since) {
				Score b = best.get(s.userId);
				if (b == null || s.score > b.score)
					best.put(s.userId, s);
			}
		}
		List<Score> list = new ArrayList<>(best.values());
		list.sort(Comparator.comparingInt((Score s) -> -s.score));
		return list;
	}

	byte[] myRank(String who, String userId, String model, long since) throws IOException {
		List<Score> list = best(model, since);
		int rank = 0;
		Score mine = null;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).userId.equals(userId)) {
				rank = i + 1;
				mine = list.get(i);
			}
		}
		final Score s = mine;
		final String title = rank > 0 ? "我的排名：第" + rank + "名" : "我的排名：暂无";
		say(who + title);
		return reply(true, o -> {
			o.writeUTF(title);
			o.writeUTF(icon(userId));
			o.writeUTF(player(userId).nickname);
			o.writeUTF(s == null ? "" : time(s.time));
			o.writeInt(s == null ? 0 : s.score);
		});
	}

	byte[] ranking(String who, String userId, String model, long since, boolean friends) throws IOException {
		List<Score> list = new ArrayList<>();
		for (Score s : best(model, since))
			if (!friends || player(s.userId).friend)
				list.add(s);
		List<Score> rows = list.subList(0, Math.min(list.size(), friends ? 3 : 30));
		say(who + (friends ? "friends top " : "all top ") + rows.size());
		return reply(true, o -> {
			o.writeShort(rows.size());
			for (Score s : rows) {
				o.writeUTF(icon(s.userId));
				o.writeUTF(player(s.userId).nickname);
				o.writeUTF(time(s.time));
				o.writeInt(s.score);
				o.writeUTF(s.userId);
			}
		});
	}

	/** Page n (from 1) of a list, 10 rows a page. */
	static <T> List<T> page(List<T> list, int page) {
		return list.subList(Math.min(list.size(), (page - 1) * 10), Math.min(list.size(), page * 10));
	}

	byte[] openChallenges(String who, String userId, int page) throws IOException {
		List<Challenge> open = new ArrayList<>();
		for (Challenge c : challenges)
			if (c.open && !c.userId.equals(userId))
				open.add(c);
		List<Challenge> rows = page(open, page);
		say(who + "all challenges page " + page + ": " + rows.size() + " of " + open.size());
		return reply(true, o -> {
			o.writeInt(open.size());
			o.writeShort(rows.size());
			for (Challenge c : rows) {
				o.writeUTF(player(c.userId).nickname);
				o.writeUTF(c.modeName);
				o.writeUTF(String.valueOf(c.score));
				o.writeUTF(c.stake);
				o.writeUTF(c.id);
				o.writeUTF(c.modeCode);
			}
		});
	}

	byte[] games(String what, String channel, int page, boolean hot) throws IOException {
		List<String[]> list = new ArrayList<>(games);
		if (hot)
			list.sort(Comparator.comparingInt((String[] g) -> g[5].isEmpty() ? 0 : -Integer.parseInt(g[5])));
		else
			java.util.Collections.reverse(list);
		List<String[]> rows = page(list, page);
		say(what + " channel " + channel + ": " + rows.size() + " of " + list.size());
		return reply(true, o -> {
			o.writeInt(list.size());
			o.writeShort(rows.size());
			for (String[] g : rows) {
				for (String s : new String[] { g[1], base + "/files/game_" + g[1] + ".png", g[2], g[3], g[4], g[5], g[6],
						g[7], url(g[8]), g[9], g[10] })
					o.writeUTF(s);
			}
		});
	}

	byte[] adList(DataInputStream in) throws IOException {
		String gameId = in.readUTF(), channel = in.readUTF();
		say("[stand-in] ad list for game " + gameId + " channel " + channel + ": " + ads.size());
		return reply(true, o -> {
			o.writeByte(ads.size());
			for (String[] a : ads) {
				o.writeUTF(a[1]);
				o.writeUTF(base + "/files/" + a[2]);
				o.writeUTF(a[3]);
				o.writeUTF(a[4]);
				o.writeUTF(a[5]);
				o.writeUTF(a[6]);
			}
		});
	}

	static String property(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&amp;", "&") : null;
	}

	byte[] soap(String xml) {
		// The method name comes from the first tag with the n0 prefix that is followed by a space,
		// and each property comes from a text search in property(), rather than from parsing the
		// XML as a SOAP service does. An envelope that uses another prefix, or puts no space after
		// the method tag, gets the unknown-method answer.
		Matcher m = Pattern.compile("<n0:(\\w+) ").matcher(xml);
		String method = m.find() ? m.group(1) : "";
		String result;
		if (method.equals("logout")) {
			StringBuilder sb = new StringBuilder();
			for (String f : new String[] { "gamecode", "channelid", "phonecode", "usercode", "phonemodel", "andrver", "ip",
					"intime", "outtime" })
				sb.append(f).append('=').append(property(xml, f)).append(' ');
			say("[stand-in] SOAP logout " + sb.toString().trim());
			result = "{\"result\":\"0\"}";
		} else if (method.equals("selectAdCounter")) {
			// Each ad's counters are five fields; statistics of an ad it never served are refused.
			String content = property(xml, "content");
			String[] f = content.split("\\|");
			boolean known = f.length % 5 == 0;
			for (int i = 0; known && i < f.length; i += 5) {
				String id = f[i];
				known = ads.stream().anyMatch(a -> a[1].equals(id));
			}
			say("[stand-in] SOAP selectAdCounter game " + property(xml, "gameid") + " channel "
					+ property(xml, "channelid") + " content " + content + (known ? "" : " refused"));
			result = known ? "{\"result\":\"0\"}" : "{\"result\":\"1\"}";
		} else {
			say("[stand-in] SOAP unknown method " + method);
			result = "{\"result\":\"1\"}";
		}
		String env = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><ns2:" + method + "Response xmlns:ns2=\"http://service.cytabex.com/\"><return>"
				+ result.replace("&", "&amp;").replace("<", "&lt;") + "</return></ns2:" + method
				+ "Response></soap:Body></soap:Envelope>";
		return env.getBytes(StandardCharsets.UTF_8);
	}

	/** PNG images (a square in a colour of the name) and download bodies. */
	byte[] file(String name) throws IOException {
		say("[stand-in] GET /files/" + name);
		if (!name.endsWith(".png"))
			return ("download of " + name + "\n").repeat(2048).getBytes(StandardCharsets.UTF_8);
		boolean wide = name.startsWith("ad_banner"), tall = name.startsWith("ad_center") || name.startsWith("shot_");
		BufferedImage img = new BufferedImage(wide ? 480 : tall ? 320 : 73, wide ? 72 : tall ? 440 : 73,
				BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}
}
