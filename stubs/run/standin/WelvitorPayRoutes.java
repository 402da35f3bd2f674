/*
 * Stand-in for the billing part of the welvitor server (not the real one): orders, the order query,
 * the web and QR pay pages, coupons and the platform-coin balance, computed from each request.
 * Nobody pays here: an order stays unpaid and a balance stays zero unless a test's own call
 * (markPaid, setBalance) says otherwise. Paying with coins takes them off the balance.
 */
package standin;

import com.alipay.sdk.app.PayTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WelvitorPayRoutes {
	/** Coupon templates on offer: id, amount off, least order amount. */
	static final String[][] TEMPLATES = {{"t5", "5", "6"}, {"t10", "10", "100"}};

	static class Order {
		String id, uid, type, money, due, couponId, aliOrder;
		volatile boolean paid;
	}

	private static final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
	private static final Map<String, BigDecimal> balances = new ConcurrentHashMap<String, BigDecimal>();
	/** uid → claimed coupons {coupon_id, template id}; a used coupon is removed. */
	private static final Map<String, List<String[]>> claimed = new ConcurrentHashMap<String, List<String[]>>();
	private static final AtomicInteger ids = new AtomicInteger(1000);
	private static volatile Order last;
	private static volatile boolean payNextAlipay;
	/** isSupportCoupon's answer: 1, the pay dialog offers coupons. */
	public static volatile int supportCoupon = 1;
	/** How Alipay orders are answered: "ali_app" (the PayTask stand-in) or "ali_h5" (a web page). */
	public static volatile String aliType = "ali_app";

	public static void register(StandInServer server) {
		for (String path : new String[] {"user/getMyBalance", "api/getCoupons", "api/receiveCoupon",
				"api/receiveCouponId", "api/order", "api/scanPay", "api/query"}) {
			WelvitorRoutes.add(server, path, p -> answer(path, p));
		}
		server.route("/welvitor/pay/h5", request -> page("微信支付", orders.get(value(request.params, "order_id"))));
		server.route("/welvitor/pay/qr", request -> page("扫码支付", orders.get(value(request.params, "order_id"))));
	}

	/** Answers one welvitor request with its decoded parameters. */
	static String answer(String path, Map<String, String> p) throws Exception {
		String uid = value(p, "uid");
		switch (path) {
			case "user/getMyBalance":
				return ok(new JSONObject().put("balance", balance(uid).setScale(2).toPlainString()));
			case "api/getCoupons":
				return coupons(uid, money(p));
			case "api/receiveCoupon":
				for (String[] t : TEMPLATES) {
					claim(uid, t[0]);
				}
				return ok(new JSONObject());
			case "api/receiveCouponId":
				String[] c = claim(uid, value(p, "coupon_temp_id"));
				if (c == null) {
					return error("优惠券不可领取");
				}
				return ok(new JSONArray().put(coupon(uid, c, money(p))));
			case "api/order":
			case "api/scanPay":
				return order(path, uid, p);
			default: // api/query
				Order o = orders.get(value(p, "order_id"));
				if (o == null || !o.uid.equals(uid)) {
					return error("订单不存在");
				}
				if (!o.paid) {
					return error("订单未支付");
				}
				return ok(new JSONObject().put("order_id", o.id).put("type", o.type));
		}
	}

	private static String order(String path, String uid, Map<String, String> p) throws Exception {
		Order o = new Order();
		o.id = "W" + ids.incrementAndGet();
		o.uid = uid;
		o.type = value(p, "type");
		o.money = value(p, "money");
		o.couponId = value(p, "coupon_id");
		BigDecimal due = money(p);
		String[] c = find(uid, o.couponId);
		if (c != null && due.compareTo(new BigDecimal(template(c[1])[2])) >= 0) {
			due = due.subtract(new BigDecimal(template(c[1])[1])).max(BigDecimal.ZERO);
		}
		o.due = due.setScale(2).toPlainString();
		String base = "http://127.0.0.1:" + StandInServer.PORT + "/";
		if (path.equals("api/scanPay")) {
			orders.put(o.id, o);
			last = o;
			return ok(base + "welvitor/pay/qr?order_id=" + o.id);
		}
		JSONObject data = new JSONObject().put("order_id", o.id);
		if (o.type.equals("fb")) {
			synchronized (balances) {
				if (balance(uid).compareTo(due) < 0) {
					return error("余额不足");
				}
				balances.put(uid, balance(uid).subtract(due));
			}
			orders.put(o.id, o);
			last = o;
			paid(o);
			return ok(data.put("type", "fb"));
		}
		orders.put(o.id, o);
		last = o;
		if (o.type.equals("wechat")) {
			return ok(data.put("type", "wechat_h5").put("mweb_url", base + "welvitor/pay/h5?order_id=" + o.id)
					.put("reference", base));
		}
		if (aliType.equals("ali_h5")) {
			return ok(data.put("type", "ali_h5").put("result", page("支付宝支付", o)));
		}
		o.aliOrder = "out_trade_no=" + o.id + "&total_amount=" + o.due + "&subject=" + value(p, "product_name");
		if (payNextAlipay) {
			payNextAlipay = false;
			PayTask.markPaid(o.aliOrder);
		}
		return ok(data.put("type", "ali_app").put("result", o.aliOrder));
	}

	private static String coupons(String uid, BigDecimal money) throws Exception {
		JSONArray list = new JSONArray();
		for (String[] c : claimed(uid)) {
			list.put(coupon(uid, c, money));
		}
		for (String[] t : TEMPLATES) {
			if (findTemplate(uid, t[0]) == null) {
				list.put(new JSONObject().put("coupon_temp_id", t[0]).put("coupon_id", "0").put("user_id", "0")
						.put("price", t[1]).put("full_price", t[2]).put("is_use", "0"));
			}
		}
		int showType = list.length() == 0 ? 3 : claimed(uid).isEmpty() ? 1 : 2;
		return ok(new JSONObject().put("show_type", showType).put("list", list));
	}

	private static JSONObject coupon(String uid, String[] c, BigDecimal money) throws Exception {
		String[] t = template(c[1]);
		boolean usable = money.compareTo(new BigDecimal(t[2])) >= 0;
		return new JSONObject().put("coupon_temp_id", t[0]).put("coupon_id", c[0]).put("user_id", uid)
				.put("price", t[1]).put("full_price", t[2]).put("is_use", usable ? "1" : "0");
	}

	private static synchronized String[] claim(String uid, String templateId) {
		if (template(templateId) == null || findTemplate(uid, templateId) != null) {
			return null;
		}
		String[] c = {"c" + ids.incrementAndGet(), templateId};
		claimed(uid).add(c);
		return c;
	}

	private static List<String[]> claimed(String uid) {
		List<String[]> list = claimed.get(uid);
		if (list == null) {
			list = new java.util.concurrent.CopyOnWriteArrayList<String[]>();
			claimed.put(uid, list);
		}
		return list;
	}

	private static String[] find(String uid, String couponId) {
		for (String[] c : claimed(uid)) {
			if (c[0].equals(couponId)) {
				return c;
			}
		}
		return null;
	}

	private static String[] findTemplate(String uid, String templateId) {
		for (String[] c : claimed(uid)) {
			if (c[1].equals(templateId)) {
				return c;
			}
		}
		return null;
	}

	private static String[] template(String id) {
		for (String[] t : TEMPLATES) {
			if (t[0].equals(id)) {
				return t;
			}
		}
		return null;
	}

	/** Marks an order paid; its coupon is used up. */
	private static void paid(Order o) {
		o.paid = true;
		String[] c = find(o.uid, o.couponId);
		if (c != null) {
			claimed(o.uid).remove(c);
		}
	}

	/** The pages the web views load: the order and that it is not paid (no payment happens here). */
	static String page(String title, Order o) {
		return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + title + "</h3><p>"
				+ (o == null ? "订单不存在" : "订单 " + o.id + "</p><p>￥" + o.due + "</p><p>" + (o.paid ? "已支付" : "未支付"))
				+ "</p></body></html>";
	}

	private static BigDecimal balance(String uid) {
		BigDecimal b = balances.get(uid);
		return b == null ? BigDecimal.ZERO : b;
	}

	private static BigDecimal money(Map<String, String> p) {
		try {
			return new BigDecimal(value(p, "money"));
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	private static String value(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static String ok(Object data) throws Exception {
		return WelvitorRoutes.reply(1, "成功", data);
	}

	private static String error(String msg) throws Exception {
		return WelvitorRoutes.reply(0, msg, null);
	}

	// ---- a test's own calls ----

	/** The order the server created last (null before any). */
	public static String lastOrderId() {
		return last == null ? null : last.id;
	}

	/** The PayTask stand-in answers the next Alipay app order paid. */
	public static void payNextAlipay() {
		payNextAlipay = true;
	}

	/** What the order asks, its coupon taken off. */
	public static String due(String orderId) {
		return orders.get(orderId).due;
	}

	public static void markPaid(String orderId) {
		Order o = orderId == null ? null : orders.get(orderId);
		if (o != null) {
			paid(o);
		}
	}

	public static void setBalance(String uid, String amount) {
		balances.put(uid, new BigDecimal(amount));
	}

	/** Forgets orders, balances and claimed coupons. */
	public static void reset() {
		orders.clear();
		balances.clear();
		claimed.clear();
		last = null;
		payNextAlipay = false;
		aliType = "ali_app";
		supportCoupon = 1;
	}
}
