/*
 * Builds a form-urlencoded body from the map and posts it over HttpURLConnection, with 10-second
 * connect and read timeouts. It reads the whole reply into memory and returns it as UTF-8 text
 * only for status 200. Any other status, and any exception, is logged and yields null. The
 * connection is disconnected in finally on every path.
 */
package com.mw.sdk.utils;

import com.mw.sdk.log.SdkLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP helpers; call them off the main thread.
 */
public class MWHttpUtils {

	/**
	 * Posts the params form-urlencoded (UTF-8) and returns the reply body, or null when the request
	 * fails.
	 */
	public static String httpPost(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Null values are sent as empty strings, so {a=null, b="x y"} encodes to a=&b=x+y;
				// pairs follow the map's iteration order.
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			byte[] body = sb.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int status = conn.getResponseCode();
			// For 400 and above, the body is read from the error stream, because getInputStream
			// would throw; getErrorStream can return null, which the loop and close both check.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while (in != null && (n = in.read(chunk)) > 0) {
				buffer.write(chunk, 0, n);
			}
			if (in != null) {
				in.close();
			}
			// Only 200 counts as success, so a 201 or 204 reply is also logged and returns null.
			if (status != HttpURLConnection.HTTP_OK) {
				SdkLogger.error("MWSDK", "http " + status + " from " + url);
				return null;
			}
			return buffer.toString("UTF-8");
		} catch (Exception e) {
			SdkLogger.error("MWSDK", "http post failed: " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
