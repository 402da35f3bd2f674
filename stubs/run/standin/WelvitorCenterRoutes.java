/*
 * Stand-in for the welvitor server's user-centre requests (sign-in and billing services, not to be had
 * here): password change and phone switch, computed from the request against the signed-in account
 * (uid and token) and the SMS codes of WelvitorRoutes; platform-coin deposits go to the billing
 * stand-in WelvitorPayRoutes, where they stay unpaid.
 */
package standin;

import static standin.WelvitorRoutes.reply;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WelvitorCenterRoutes {
	/** The bound phones whose code validateSmsCode accepted, with that code (the switch repeats it). */
	private static final Map<String, String> verified = new ConcurrentHashMap<String, String>();

	public static void register(StandInServer server) {
		WelvitorRoutes.add(server, "user/changePwd", WelvitorCenterRoutes::changePassword);
		WelvitorRoutes.add(server, "sms/sendSwitchBindCode", WelvitorCenterRoutes::sendSwitchCode);
		WelvitorRoutes.add(server, "sms/validateSmsCode", WelvitorCenterRoutes::validateCode);
		WelvitorRoutes.add(server, "user/switchBindMobile", WelvitorCenterRoutes::switchMobile);
		// a platform-coin deposit is an order of the billing stand-in, unpaid like the others
		WelvitorRoutes.add(server, "api/deposit", p -> WelvitorPayRoutes.answer("api/order", p));
	}

	/** Whether an account has this mobile bound. */
	private static boolean bound(String mobile) {
		for (Map<String, String> user : WelvitorRoutes.accounts.values()) {
			if (mobile.equals(user.get("mobile"))) {
				return true;
			}
		}
		return false;
	}

	static String changePassword(Map<String, String> p) throws Exception {
		Map<String, String> a = WelvitorRoutes.account(p);
		String newPassword = p.getOrDefault("new_password", "");
		if (a == null) {
			return reply(0, "请重新登录", null);
		} else if (!a.get("password").equals(p.get("old_password"))) {
			return reply(0, "原密码错误", null);
		} else if (newPassword.length() < 6 || newPassword.length() > 16) {
			return reply(0, "新密码须为6-16位", null);
		}
		a.put("password", newPassword);
		return reply(1, "密码修改成功", new JSONObject());
	}

	/** Step 1 sends to the bound phone (old_mobile), step 2 to a new phone no account has (new_mobile). */
	static String sendSwitchCode(Map<String, String> p) throws Exception {
		Map<String, String> a = WelvitorRoutes.account(p);
		String oldMobile = p.getOrDefault("old_mobile", "");
		String newMobile = p.getOrDefault("new_mobile", "");
		if (a == null) {
			return reply(0, "请重新登录", null);
		} else if (!oldMobile.isEmpty()) {
			if (!oldMobile.equals(a.get("mobile"))) {
				return reply(0, "该手机号不是账号绑定的手机号", null);
			}
			return WelvitorRoutes.sendCode(Collections.singletonMap("mobile", oldMobile));
		} else if (bound(newMobile)) {
			return reply(0, "该手机号已绑定其他账号", null);
		}
		return WelvitorRoutes.sendCode(Collections.singletonMap("mobile", newMobile));
	}

	static String validateCode(Map<String, String> p) throws Exception {
		Map<String, String> a = WelvitorRoutes.account(p);
		if (a == null) {
			return reply(0, "请重新登录", null);
		} else if (!a.get("mobile").equals(p.get("mobile")) || !WelvitorRoutes.codeMatches(a.get("mobile"), p.get("code"))) {
			return reply(0, "验证码错误", null);
		}
		verified.put(a.get("mobile"), p.get("code"));
		return reply(1, "验证成功", new JSONObject());
	}

	static String switchMobile(Map<String, String> p) throws Exception {
		Map<String, String> a = WelvitorRoutes.account(p);
		String newMobile = p.getOrDefault("new_mobile", "");
		if (a == null) {
			return reply(0, "请重新登录", null);
		} else if (!a.get("mobile").equals(p.get("old_mobile")) || !p.get("old_code").equals(verified.get(a.get("mobile")))) {
			return reply(0, "原手机号验证失败", null);
		} else if (!WelvitorRoutes.codeMatches(newMobile, p.get("new_code"))) {
			return reply(0, "验证码错误", null);
		} else if (bound(newMobile)) {
			return reply(0, "该手机号已绑定其他账号", null);
		}
		verified.remove(a.get("mobile"));
		a.put("mobile", newMobile);
		return reply(1, "手机号换绑成功", new JSONObject());
	}
}
