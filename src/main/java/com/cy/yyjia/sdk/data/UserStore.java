/*
 * Keeps sign-in data as strings and flags in one private SharedPreferences file, written with
 * apply so each save returns before it reaches disk. Plain keys hold the current session: auth,
 * uid, user name, password, chosen sub-account, and the logged-in and auto-login flags. Per-user
 * flags and real-name data add the uid to the key, so one device can hold them for several
 * accounts. Saved accounts are stored as one JSON object text under accounts, read whole and
 * rewritten whole on each change. The String getters return "" for a missing key.
 */
package com.cy.yyjia.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The signed-in user's data; real-name data is kept per uid. */
public class UserStore {
	private static SharedPreferences prefs(Context context) {
		// Every accessor reopens the store by name, and the platform returns the same instance for
		// the same name, so all of them share one store.
		return context.getSharedPreferences("yyj_sdk_user", Context.MODE_PRIVATE);
	}

	private static void put(Context context, String key, String value) {
		// apply queues the disk write, and a read made right after still sees the new value in
		// memory.
		prefs(context).edit().putString(key, value).apply();
	}

	private static String get(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void saveAuth(Context context, String auth) { put(context, "auth", auth); }
	public static String getAuth(Context context) { return get(context, "auth"); }
	/** The session token sent with payments is the auth cookie value. */
	public static String getToken(Context context) { return getAuth(context); }
	public static void saveCookies(Context context, String cookies) { put(context, "cookies", cookies); }
	public static void saveUid(Context context, String uid) { put(context, "uid", uid); }
	public static String getUid(Context context) { return get(context, "uid"); }
	public static void saveUserName(Context context, String name) { put(context, "user_name", name); }
	public static String getUserName(Context context) { return get(context, "user_name"); }
	public static void savePassword(Context context, String password) { put(context, "password", password); }
	public static void saveSubsidiaryId(Context context, String id) { put(context, "subsidiary_id", id); }
	public static String getSubsidiaryId(Context context) { return get(context, "subsidiary_id"); }

	public static void setLoggedIn(Context context, boolean on) { prefs(context).edit().putBoolean("logged_in", on).apply(); }
	public static void setAutoLogin(Context context, boolean on) { prefs(context).edit().putBoolean("auto_login", on).apply(); }

	public static void setPhoneBound(Context context, boolean on, String uid) { prefs(context).edit().putBoolean("phone_bound_" + uid, on).apply(); }
	/**
	 * For example, uid 12 writes the key real_name_verified_12.
	 */
	public static void setRealNameVerified(Context context, boolean on, String uid) { prefs(context).edit().putBoolean("real_name_verified_" + uid, on).apply(); }
	public static boolean isRealNameVerified(Context context, String uid) { return prefs(context).getBoolean("real_name_verified_" + uid, false); }
	public static void saveRealName(Context context, String name, String uid) { put(context, "real_name_" + uid, name); }
	public static void saveIdCard(Context context, String idCard, String uid) { put(context, "id_card_" + uid, idCard); }
	public static void saveAge(Context context, String age, String uid) { put(context, "age_" + uid, age); }
	public static String getAge(Context context, String uid) { return get(context, "age_" + uid); }

	/** Saved accounts (account → password), for the login dialog's account list. */
	private static JSONObject accounts(Context context) {
		try {
			// A stored value that does not parse as JSON reads as an empty object, and the next
			// saveAccount or removeAccount overwrites it.
			return new JSONObject(prefs(context).getString("accounts", "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public static void saveAccount(Context context, String account, String password) {
		JSONObject all = accounts(context);
		try {
			// Putting an account that already exists replaces its password, so each account
			// appears once.
			all.put(account, password);
		} catch (JSONException ignored) {
		}
		put(context, "accounts", all.toString());
	}

	public static void removeAccount(Context context, String account) {
		JSONObject all = accounts(context);
		all.remove(account);
		put(context, "accounts", all.toString());
	}

	public static List<String> getAccounts(Context context) {
		// Returns a new mutable list, so callers may add to it, as LoginDialog does with its last
		// row.
		List<String> list = new ArrayList<>();
		for (Iterator<String> it = accounts(context).keys(); it.hasNext(); ) {
			list.add(it.next());
		}
		return list;
	}

	public static String getPassword(Context context, String account) {
		// optString gives "" for an unknown account.
		return accounts(context).optString(account);
	}
}
