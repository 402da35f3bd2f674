/*
 * Hashes strings into lowercase hex digests and builds request signatures. generateSign sorts the
 * parameters by key and joins them as k=v pairs separated by &. It then wraps that string with the
 * key on both sides and returns its MD5 hex in uppercase.
 */
package com.mw.sdk.utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EncryptUtils {

	private static String hash(String content, String algorithm) {
		// Blank input gives null rather than a digest; a blank algorithm name falls back to MD5.
		if (content == null || content.trim().length() == 0) {
			return null;
		}
		if (algorithm == null || algorithm.trim().length() == 0) {
			algorithm = "MD5";
		}

		String ret = null;

		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			digest.reset();
			byte[] bs = digest.digest(content.getBytes("UTF-8"));
			ret = toHex(bs);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	private static String toHex(byte[] bs) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < bs.length; i++) {
			// OR-ing with 0x100 forces three hex digits so the substring keeps exactly two, e.g.
			// byte 0x0A gives "10a" and then "0a".
			sb.append(Integer.toHexString(0x100 | bs[i] & 0xFF).substring(1, 3));
		}

		return sb.toString();
	}

	public static String generateSign(Map<String, String> params, String key) {
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);

		StringBuilder query = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			String k = keys.get(i);
			String v = params.get(k);
			query.append(k).append("=").append(v).append("&");
		}
		// Removes the trailing &; this needs at least one parameter.
		query.deleteCharAt(query.length() - 1);

		// For example, params {b=2, a=1} with key K hash the string "Ka=1&b=2K".
		String str = key + query.toString() + key;
		String sign = md5(str).toUpperCase();
		return sign;
	}

	public static String md5(String string) {
		return hash(string, "md5");
	}

	public static String sha(String string){
	    return hash(string, "sha");
    }
}
