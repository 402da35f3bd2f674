/*
 * Stand-in (not the real one) for the customer-service chat server that the 7moor IM SDK talks to:
 * routes under /kefu/ that store each session's messages and hand them between the user's app
 * (com.moor.imkf replacement in stubs/lib) and an agent, who is a person at the start command
 * (`agent <text>`, `rate`) or a test calling agent(...) and rate(). It gives no answers of its own.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatRelay {
	/** One chat session: the messages of both sides, what the app has still to fetch, the rating. */
	public static class Session {
		public final String id;
		public final String userId;
		public final String peerId;
		public final List<JSONObject> messages = new ArrayList<JSONObject>();
		/** Uploaded image and file contents by message id. */
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		/** The user's rating: name, value, labels, content; null until rated. */
		public JSONObject rating;
		final List<JSONObject> outbox = new ArrayList<JSONObject>();

		Session(String id, String userId, String peerId) {
			this.id = id;
			this.userId = userId;
			this.peerId = peerId;
		}
	}

	/** The one peer (queue) the app is offered. */
	static final String PEER = "kf_peer_1";
	/** Whether an agent takes the sessions handed over to a human. */
	public static volatile boolean agentOnline = true;

	private static final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	private static Session latest;
	private static int counter;
	private static final String OK = "{\"code\":1}";

	public static void register(StandInServer server) {
		server.route("/kefu/login", ChatRelay::login);
		server.route("/kefu/peers", r -> "{\"code\":1,\"peers\":[{\"id\":\"" + PEER + "\"}]}");
		server.route("/kefu/beginSession", ChatRelay::beginSession);
		server.route("/kefu/convertManual", ChatRelay::convertManual);
		server.route("/kefu/send", ChatRelay::send);
		server.route("/kefu/poll", ChatRelay::poll);
		server.route("/kefu/chatSession", ChatRelay::chatSession);
		server.route("/kefu/appraised", r -> json("code", 1, "isInvestigate", session(r).rating != null).toString());
		server.route("/kefu/investigate", ChatRelay::investigate);
	}

	/** The agent answers the latest session; false when there is none. */
	public static synchronized boolean agent(String text) {
		if (latest == null) {
			return false;
		}
		JSONObject message = json("_id", "a" + (++counter), "sessionId", latest.id, "from", latest.peerId,
				"userType", "1", "msgType", "text", "message", text, "when", System.currentTimeMillis(), "im_icon", "");
		latest.messages.add(message);
		latest.outbox.add(message);
		return true;
	}

	/** The agent asks the user of the latest session for a rating; false when there is none. */
	public static synchronized boolean rate() {
		if (latest == null) {
			return false;
		}
		latest.outbox.add(json("action", "action_investigate"));
		return true;
	}

	public static synchronized Session latest() {
		return latest;
	}

	private static synchronized String login(StandInServer.Request r) throws Exception {
		String userId = r.params.get("userId");
		if (empty(r.params.get("accessId")) || empty(userId)) {
			return "{\"code\":0,\"msg\":\"accessId and userId needed\"}";
		}
		JSONArray history = new JSONArray();
		for (Session s : sessions.values()) {
			if (s.userId.equals(userId)) {
				for (JSONObject m : s.messages) {
					history.put(m);
				}
			}
		}
		return json("code", 1, "_id", "u_" + userId, "messages", history).toString();
	}

	private static synchronized String beginSession(StandInServer.Request r) throws Exception {
		String user = r.params.get("_id");
		if (empty(user) || !PEER.equals(r.params.get("peerId"))) {
			return "{\"code\":0,\"msg\":\"unknown user or peer\"}";
		}
		latest = new Session("s" + (++counter), user.substring(2), PEER);
		sessions.put(latest.id, latest);
		JSONArray options = new JSONArray()
				.put(option("非常满意", "5"))
				.put(option("满意", "4", "回复及时", "问题已解决"))
				.put(option("不满意", "1", "回复太慢", "问题未解决", "态度不好"));
		return json("code", 1, "sessionId", latest.id, "investigate", options).toString();
	}

	private static synchronized String convertManual(StandInServer.Request r) throws Exception {
		Session s = session(r);
		if (agentOnline) {
			s.outbox.add(json("action", "action_cliam"));
		}
		return json("code", 1, "online", agentOnline).toString();
	}

	private static synchronized String send(StandInServer.Request r) throws Exception {
		Session s = session(r);
		JSONObject message = json("_id", r.params.get("_id"), "sessionId", s.id, "from", r.params.get("from"),
				"userType", "0", "msgType", r.params.get("msgType"), "message", r.params.get("message"),
				"fileName", r.params.get("fileName"), "fileSize", r.params.get("fileSize"), "when", System.currentTimeMillis());
		if (r.params.get("content") != null) {
			s.files.put(r.params.get("_id"), Base64.getDecoder().decode(r.params.get("content")));
		}
		s.messages.add(message);
		System.out.println("[kefu " + s.id + "] user: " + ("text".equals(r.params.get("msgType"))
				? r.params.get("message") : r.params.get("msgType") + " " + r.params.get("fileName")));
		return OK;
	}

	private static synchronized String poll(StandInServer.Request r) throws Exception {
		Session s = session(r);
		int since = Integer.parseInt(r.params.get("since"));
		return json("code", 1, "seq", s.outbox.size(),
				"items", new JSONArray(s.outbox.subList(Math.min(since, s.outbox.size()), s.outbox.size()))).toString();
	}

	private static synchronized String chatSession(StandInServer.Request r) throws Exception {
		Session current = null;
		for (Session s : sessions.values()) {
			if (("u_" + s.userId).equals(r.params.get("_id"))) {
				current = s;
			}
		}
		if (current == null) {
			return OK;
		}
		int replies = 0;
		for (JSONObject m : current.messages) {
			replies += "1".equals(m.getString("userType")) ? 1 : 0;
		}
		return json("code", 1, "data", json("_id", current.id, "replyMsgCount", replies)).toString();
	}

	private static synchronized String investigate(StandInServer.Request r) throws Exception {
		Session s = session(r);
		if (empty(r.params.get("name"))) {
			return "{\"code\":0,\"msg\":\"no rating\"}";
		}
		s.rating = json("name", r.params.get("name"), "value", r.params.get("value"),
				"labels", new JSONArray(r.params.get("labels")), "content", r.params.get("content"));
		System.out.println("[kefu " + s.id + "] rating: " + s.rating);
		return OK;
	}

	private static Session session(StandInServer.Request r) {
		Session s = sessions.get(r.params.get("sessionId"));
		if (s == null) {
			throw new IllegalArgumentException("no session " + r.params.get("sessionId"));
		}
		return s;
	}

	private static JSONObject option(String name, String value, String... reasons) {
		return json("name", name, "value", value, "reason", new JSONArray(java.util.Arrays.asList(reasons)));
	}

	/** A JSON object of the name/value pairs. */
	static JSONObject json(Object... pairs) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				o.put((String) pairs[i], pairs[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
