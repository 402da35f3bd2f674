/*
 * Stand-in for the yyjia channel server (sign-in, sub-accounts, role upload, pay page), which can't be
 * had here: replies are computed from the requests. Billing answers unpaid unless a test calls
 * setPaid(true).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YyjiaRoutes {
	/** Role uploads received, newest last. */
	public static final List<Map<String, String>> roles = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	private static final Map<String, Account> sessions = new ConcurrentHashMap<String, Account>();
	private static volatile boolean paid;
	private static int nextUid = 10001;

	private static class Account {
		String password, uid;
		final Map<String, String> subsidiaries = new LinkedHashMap<String, String>();
	}

	/** Whether the billing stand-in answers the next pay pages as paid. */
	public static void setPaid(boolean on) {
		paid = on;
	}

	public static void register(StandInServer server) {
		server.route("/yyjia/third_login", r -> signIn(r.params.get("username"), r.params.get("password")));
		server.route("/yyjia/login", r -> signIn(r.params.get("account"), r.params.get("password")));
		server.route("/yyjia/sub_list", r -> {
			Account a = session(r);
			if (a == null) {
				return reply(401, "未登录", null);
			}
			JSONArray list = new JSONArray();
			for (Map.Entry<String, String> e : a.subsidiaries.entrySet()) {
				list.put(new JSONObject().put("id", e.getKey()).put("name", e.getValue()).put("status", ""));
			}
			return reply(0, "", list);
		});
		server.route("/yyjia/sub_modify", r -> {
			Account a = session(r);
			String id = r.params.get("id");
			if (a == null || !a.subsidiaries.containsKey(id)) {
				return reply(1, "小号不存在", null);
			}
			a.subsidiaries.put(id, r.params.get("name"));
			return reply(0, "", null);
		});
		server.route("/yyjia/role", r -> {
			if (session(r) == null) {
				return reply(401, "未登录", null);
			}
			roles.add(new LinkedHashMap<String, String>(r.params));
			return reply(0, "", null);
		});
		server.route("/yyjia/pay", r -> {
			String order = r.params.get("order_id");
			String amount = new java.math.BigDecimal(r.params.get("amount")).setScale(2).toPlainString();
			String page = "<html><body><p>订单 " + order + "</p><p>金额 ¥" + amount + "</p>";
			if (session(r) == null) {
				return page + "<p>请先登录</p><button onclick=\"SDK.payCancel()\">返回</button></body></html>";
			}
			if (paid) {
				return page + "<script>SDK.paySuccess('" + order + "','Y" + order + "')</script></body></html>";
			}
			return page + "<p>未支付</p><button onclick=\"SDK.payFail()\">返回</button></body></html>";
		});
	}

	/** Unknown accounts are opened on first sign-in; known ones must give their password. */
	private static synchronized String signIn(String account, String password) throws Exception {
		if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
			return reply(1, "账号或密码为空", null);
		}
		Account a = accounts.get(account);
		if (a == null) {
			a = new Account();
			a.password = password;
			a.uid = String.valueOf(nextUid++);
			a.subsidiaries.put(a.uid + "01", "");
			a.subsidiaries.put(a.uid + "02", "");
			accounts.put(account, a);
		} else if (!a.password.equals(password)) {
			return reply(1, "账号或密码错误", null);
		}
		String auth = "A" + a.uid + "-" + System.nanoTime();
		sessions.put(auth, a);
		JSONArray cookies = new JSONArray().put(new JSONObject().put("name", "yyj_auth").put("value", auth));
		JSONObject user = new JSONObject().put("uid", a.uid).put("realName", "").put("idCard", "").put("age", "").put("telphone", "");
		return reply(0, "", new JSONObject().put("cookies", cookies.toString()).put("userInfo", user.toString()));
	}

	private static Account session(StandInServer.Request r) {
		String cookie = r.header("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("auth") && sessions.containsKey(kv[1])) {
					return sessions.get(kv[1]);
				}
			}
		}
		return null;
	}

	private static String reply(int code, String msg, Object data) throws Exception {
		JSONObject o = new JSONObject().put("code", code).put("msg", msg);
		if (data != null) {
			o.put("data", data);
		}
		return o.toString();
	}
}
