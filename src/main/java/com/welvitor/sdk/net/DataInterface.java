/*
 * Builds request URLs by putting ConstantApi.BASE_URL before a path, and builds each request's
 * parameters in layers. base adds the product, retailer and system ids; withDevice adds device
 * facts from PhoneUtil; withUser adds the signed-in user's uid and token. Each public method then
 * adds its own fields. Several public builders start from another public builder, so changing one
 * also changes the ones built on it.
 */
package com.welvitor.sdk.net;

import android.app.Activity;
import android.content.Context;

import com.welvitor.sdk.QmSDK;
import com.welvitor.sdk.entity.OrderInfo;
import com.welvitor.sdk.entity.RoleInfo;
import com.welvitor.sdk.entity.UserInfo;
import com.welvitor.sdk.utils.PhoneUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Request URLs and the parameter map of each request. Every map carries the game (package_id), the
 * channel (channel_id) and the login system (source); maps of a signed-in user's requests add uid and
 * token. HttpUtil encodes every value, so no value is null.
 */
public class DataInterface {

	/**
	 * Both URL builders only join strings; if BASE_URL is still empty the result is just the bare
	 * path.
	 */
	public static String getNewApi5(String path) {
		return ConstantApi.BASE_URL + path;
	}

	public static String getOrderApi(String path) {
		return ConstantApi.BASE_URL + path;
	}

	/**
	 * HttpUtil.productId, HttpUtil.retailer and QmSDK.system are read at each call, and a null
	 * becomes "".
	 */
	private static Map<String, String> base() {
		Map<String, String> map = new HashMap<String, String>();
		put(map, "package_id", HttpUtil.productId);
		put(map, "channel_id", HttpUtil.retailer);
		put(map, "source", QmSDK.system);
		return map;
	}

	private static Map<String, String> withDevice(Context context) {
		Map<String, String> map = base();
		// device_id and uuid come from two different PhoneUtil lookups: the device id and the
		// IMEI.
		put(map, "device_id", PhoneUtil.getDeviceID(context));
		put(map, "uuid", PhoneUtil.getIMEI(context));
		put(map, "device_model", PhoneUtil.getPhoneModel());
		put(map, "device_version", PhoneUtil.getOS());
		return map;
	}

	/**
	 * With no signed-in user the map gets no uid or token keys at all, not empty ones.
	 */
	private static Map<String, String> withUser() {
		Map<String, String> map = base();
		UserInfo user = QmSDK.getUserInfo();
		if (user != null) {
			put(map, "uid", user.getUid());
			put(map, "token", user.getToken());
		}
		return map;
	}

	private static void put(Map<String, String> map, String key, String value) {
		// Null is stored as "", and HashMap.put replaces an earlier value under the same key, so
		// later puts win (see queryOrder).
		map.put(key, value == null ? "" : value);
	}

	public static Map<String, String> getConfig() {
		return base();
	}

	public static Map<String, String> getAnnouncement() {
		return base();
	}

	public static Map<String, String> saveDeviceLog(Activity act) {
		Map<String, String> map = withDevice(act);
		put(map, "metrics", PhoneUtil.getMetrics(act));
		put(map, "network", PhoneUtil.getConnectType(act));
		put(map, "ip", PhoneUtil.getIP(act));
		put(map, "mac", PhoneUtil.getMAC(act));
		put(map, "avail_memory", PhoneUtil.getAvailMemory(act));
		put(map, "total_memory", PhoneUtil.getTotalMemory(act));
		// The battery reading is turned into text with String.valueOf before it is stored.
		put(map, "battery", String.valueOf(PhoneUtil.getBattery(act)));
		return map;
	}

	public static Map<String, String> userLogout(Activity act) {
		Map<String, String> map = withUser();
		// Logout sends device_id with uid and token, but none of the other device fields.
		put(map, "device_id", PhoneUtil.getDeviceID(act));
		return map;
	}

	public static Map<String, String> getLogin(String account, String password, Context context) {
		// Login sends all device fields plus the account and password.
		Map<String, String> map = withDevice(context);
		put(map, "account", account);
		put(map, "password", password);
		return map;
	}

	public static Map<String, String> getLoginBee(String account, String mobile, String beeToken, Context context) {
		Map<String, String> map = withDevice(context);
		put(map, "account", account);
		put(map, "mobile", mobile);
		put(map, "bee_token", beeToken);
		return map;
	}

	public static Map<String, String> getQuickRegister(Context context) {
		// Quick registration sends only the base and device fields.
		return withDevice(context);
	}

	public static Map<String, String> getRegister(String account, String mobile, String code, String password, Context context) {
		Map<String, String> map = withDevice(context);
		put(map, "account", account);
		put(map, "mobile", mobile);
		put(map, "code", code);
		put(map, "password", password);
		return map;
	}

	public static Map<String, String> getCode(String mobile) {
		Map<String, String> map = base();
		put(map, "mobile", mobile);
		return map;
	}

	public static Map<String, String> getResetPwd(String mobile, String account, String code, String password) {
		// Starts from getCode, so it sends mobile plus account, code and password, without uid or
		// token.
		Map<String, String> map = getCode(mobile);
		put(map, "account", account);
		put(map, "code", code);
		put(map, "password", password);
		return map;
	}

	public static Map<String, String> getChangePwd(String newPwd, String oldPwd) {
		Map<String, String> map = withUser();
		put(map, "new_password", newPwd);
		put(map, "old_password", oldPwd);
		return map;
	}

	public static Map<String, String> getCodeForBound(Context context, String mobile) {
		Map<String, String> map = withUser();
		put(map, "mobile", mobile);
		return map;
	}

	public static Map<String, String> bindMobile(String mobile, String code) {
		Map<String, String> map = withUser();
		put(map, "mobile", mobile);
		put(map, "code", code);
		return map;
	}

	public static Map<String, String> getAuthCode(String mobile) {
		Map<String, String> map = withUser();
		put(map, "mobile", mobile);
		return map;
	}

	public static Map<String, String> getBindID(String name, String num, String code) {
		Map<String, String> map = withUser();
		put(map, "name", name);
		put(map, "num", num);
		put(map, "code", code);
		return map;
	}

	public static Map<String, String> validateSmsCode(String mobile, String code) {
		// Sends exactly bindMobile's fields: uid, token, mobile and code.
		return bindMobile(mobile, code);
	}

	public static Map<String, String> getSendSwitchBindCode(String newMobile, String oldMobile) {
		Map<String, String> map = withUser();
		put(map, "new_mobile", newMobile);
		put(map, "old_mobile", oldMobile);
		return map;
	}

	public static Map<String, String> getSwitchBindMobile(String oldMobile, String newMobile, String oldCode, String newCode) {
		// Built on getSendSwitchBindCode, so new_mobile and old_mobile are included; the order of
		// the arguments differs between the two (old first here, new first there).
		Map<String, String> map = getSendSwitchBindCode(newMobile, oldMobile);
		put(map, "old_code", oldCode);
		put(map, "new_code", newCode);
		return map;
	}

	public static Map<String, String> getMyBalance() {
		return withUser();
	}

	public static Map<String, String> getCoupons(String payAmount) {
		Map<String, String> map = withUser();
		put(map, "money", payAmount);
		return map;
	}

	public static Map<String, String> receiveCouponId(String couponTempId, String payAmount) {
		// Adds coupon_temp_id to getCoupons' uid, token and money.
		Map<String, String> map = getCoupons(payAmount);
		put(map, "coupon_temp_id", couponTempId);
		return map;
	}

	public static Map<String, String> createOrderFmoney(Context context, OrderInfo order) {
		// money comes from the order's pay amount; uid and token come from withUser through
		// getCoupons.
		Map<String, String> map = getCoupons(order.getPayAmount());
		put(map, "type", order.getType());
		put(map, "device_id", PhoneUtil.getDeviceID(context));
		return map;
	}

	public static Map<String, String> createOrder(Context context, OrderInfo order, String couponId) {
		// Built on createOrderFmoney, so money, type and device_id are included; server_id and
		// server_name are added only when QmSDK has role info, otherwise those keys are absent.
		Map<String, String> map = createOrderFmoney(context, order);
		put(map, "coupon_id", couponId);
		put(map, "cp_order_id", order.getOrderid());
		put(map, "ext", order.getExt());
		put(map, "product_id", order.getProductid());
		put(map, "product_name", order.getProductname());
		put(map, "role_id", order.getRoleid());
		put(map, "role_name", order.getRolename());
		put(map, "order_type", order.getOrderType());
		RoleInfo role = QmSDK.getRoleInfo();
		if (role != null) {
			put(map, "server_id", role.getServerId());
			put(map, "server_name", role.getServerName());
		}
		return map;
	}

	public static Map<String, String> queryOrder(OrderInfo order, UserInfo user) {
		Map<String, String> map = withUser();
		put(map, "order_id", order.getOrderid());
		// Replaces the uid set by withUser with the given user's uid; if withUser put "42" and
		// user is null, uid ends up as "".
		put(map, "uid", user == null ? "" : user.getUid());
		return map;
	}
}
