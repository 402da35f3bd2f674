/*
 * Stand-in for the platform's server (com.mw.sdk: VerifyClient, RoleReporter), a sign-in and billing
 * service that can't be had here. It answers {"code":1,"message":..,"data":{..}} computed from the
 * request: the open id from the channel token, a new order id per order, the reported roles kept.
 */
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

import org.json.JSONObject;

public class PlatformRoutes {
	/** Orders by order id: the request's params. */
	public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();
	/** Roles by role id: the last reported params. */
	public static final Map<String, Map<String, String>> roles = new ConcurrentHashMap<String, Map<String, String>>();
	private static final AtomicLong nextOrder = new AtomicLong(System.currentTimeMillis() / 1000 * 1000);

	public static void register(StandInServer server) {
		server.route("/mw/api/auth", r -> {
			String token = r.params.get("token");
			if (token == null || token.isEmpty()) {
				return reply(0, "token为空", new JSONObject());
			}
			CRC32 crc = new CRC32();
			crc.update(token.getBytes("UTF-8"));
			return reply(1, "ok", new JSONObject()
					.put("open_id", "mw" + Long.toHexString(crc.getValue()))
					.put("token", UUID.randomUUID().toString().replace("-", ""))
					.put("expired_time", String.valueOf(System.currentTimeMillis() / 1000 + 86400)));
		});
		server.route("/mw/api/order", r -> {
			if (empty(r.params.get("open_id")) || empty(r.params.get("amount")) || Double.parseDouble(r.params.get("amount")) <= 0) {
				return reply(0, "参数错误", new JSONObject());
			}
			String orderId = "MW" + nextOrder.incrementAndGet();
			orders.put(orderId, r.params);
			return reply(1, "ok", new JSONObject().put("order_id", orderId).put("amount", r.params.get("amount")));
		});
		server.route("/mw/api/roleLogin", r -> {
			if (empty(r.params.get("role_id")) || empty(r.params.get("open_id"))) {
				return reply(0, "参数错误", new JSONObject());
			}
			roles.put(r.params.get("role_id"), r.params);
			return reply(1, "ok", new JSONObject());
		});
		server.route("/mw/api/setRoleGrade", r -> {
			Map<String, String> role = roles.get("" + r.params.get("role_id"));
			if (role == null) {
				return reply(0, "角色不存在", new JSONObject());
			}
			role.put("grade", r.params.get("grade"));
			return reply(1, "ok", new JSONObject());
		});
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String reply(int code, String message, JSONObject data) throws Exception {
		return new JSONObject().put("code", code).put("message", message).put("data", data).toString();
	}
}
