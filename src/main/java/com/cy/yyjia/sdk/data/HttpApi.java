/*
 * Each public call builds a URL-encoded form from alternating key/value strings and hands it to
 * post. post sends the form on a new background thread and posts the outcome back to the main
 * looper. The session calls (sub-account list, rename, role upload) add the stored auth value as a
 * cookie. The sign-in calls send the app id and a Unix-seconds timestamp instead. buildPayParams
 * only builds the form text and sends nothing. The endpoint addresses and app id come from static
 * settings that SdkManager.init fills, so init must run first.
 */
package com.cy.yyjia.sdk.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cy.yyjia.sdk.constants.ApiUrl;
import com.cy.yyjia.sdk.constants.SdkConfig;
import com.cy.yyjia.sdk.http.callback.HttpCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The yyjia server calls: form POSTs answered with {"code":0,"msg":"","data":...}. The callback gets
 * data as text on the main thread; a non-zero code or an IO error goes to onFailure.
 */
public class HttpApi {
	/**
	 * A handler on the main looper, so every callback runs on the UI thread whichever thread made
	 * the call.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void thirdPartyLogin(Context context, String userName, String password, int type, String uid, String openid,
									   String unionid, String name, String iconUrl, HttpCallback callback) {
		// type is sent as decimal text, so LoginType.THIRD_PARTY becomes "3".
		post(ApiUrl.THIRD_LOGIN, null, callback, "username", userName, "password", password, "type", type + "", "uid", uid,
				"openid", openid, "unionid", unionid, "name", name, "iconurl", iconUrl, "appid", SdkConfig.appId, "time", now());
	}

	public static void login(Context context, String area, String account, String password, HttpCallback callback) {
		post(ApiUrl.LOGIN, null, callback, "area", area, "account", account, "password", password, "appid", SdkConfig.appId, "time", now());
	}

	public static void getSubsidiaries(Context context, HttpCallback callback) {
		post(ApiUrl.SUB_LIST, UserStore.getAuth(context), callback, "appid", SdkConfig.appId);
	}

	public static void modifySubsidiary(Context context, String id, String name, HttpCallback callback) {
		post(ApiUrl.SUB_MODIFY, UserStore.getAuth(context), callback, "id", id, "name", name);
	}

	public static void uploadRole(Context context, String uid, String roleId, String roleName, String serverId, String serverName, HttpCallback callback) {
		post(ApiUrl.ROLE, UserStore.getAuth(context), callback, "appid", SdkConfig.appId, "uid", uid, "role_id", roleId,
				"role_name", roleName, "server_id", serverId, "server_name", serverName);
	}

	/**
	 * context is not used. Unlike the other calls, this one makes no request and returns the
	 * encoded form text for the caller to use.
	 */
	public static String buildPayParams(Context context, String appId, String token, String time, String orderId, String amount, String productName,
										String productDesc, String serverId, String roleId, String extra) {
		return form("appid", appId, "token", token, "time", time, "order_id", orderId, "amount", amount, "product_name", productName,
				"product_desc", productDesc, "server_id", serverId, "role_id", roleId, "extra", extra);
	}

	private static String now() {
		// Whole seconds since the epoch; for example, 12,345 ms gives "12".
		return System.currentTimeMillis() / 1000 + "";
	}

	/**
	 * pairs must alternate key and value, because an odd count makes pairs[i + 1] go past the
	 * array end. Only values are URL-encoded, and a null value is sent as empty. For example,
	 * ("a", "x y", "b", null) gives "a=x+y&b=".
	 */
	private static String form(String... pairs) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				sb.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
						.append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is a charset Java must support, so this line should never run.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static void post(final String url, final String auth, final HttpCallback callback, String... pairs) {
		// The form is built on the caller's thread before the worker thread starts.
		final String body = form(pairs);
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code;
				String msg;
				String data = null;
				Exception error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Connect and read limits are 10 seconds each, and a timeout lands in the
					// catch as a network error.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					if (auth != null) {
						conn.setRequestProperty("Cookie", "auth=" + auth);
					}
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					// Statuses of 400 and above read the error body instead, so a JSON error reply
					// from the server still yields its code and msg.
					InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					byte[] chunk = new byte[4096];
					for (int n; (n = in.read(chunk)) > 0; ) {
						buffer.write(chunk, 0, n);
					}
					in.close();
					JSONObject reply = new JSONObject(buffer.toString("UTF-8"));
					// A reply without a code counts as -1, which is a failure.
					code = reply.optInt("code", -1);
					msg = reply.optString("msg");
					// data may be an object, an array or a plain value, and toString gives its
					// JSON text. A reply with no data key gives "".
					data = reply.has("data") ? reply.get("data").toString() : "";
				} catch (Exception e) {
					// Any failure reports code -1 with a fixed network-error message and the
					// exception. This includes a connection error, a non-JSON reply and a URL that
					// is not set.
					code = -1;
					msg = "网络错误";
					error = e;
				}
				final int fCode = code;
				final String fMsg = msg;
				final String fData = data;
				final Exception fError = error;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// With a null callback the request still runs, but no result is reported.
						if (callback == null) {
							return;
						}
						// Only code 0 counts as success. For example, {"code":2,"msg":"x"} calls
						// onFailure(2, "x", null).
						if (fCode == 0) {
							callback.onSuccess(fData);
						} else {
							callback.onFailure(fCode, fMsg, fError);
						}
					}
				});
			}
		}).start();
	}
}
