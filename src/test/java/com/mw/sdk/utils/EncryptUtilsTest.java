/*
 * Pins down how EncryptUtils.generateSign builds a request signature and checks that each input
 * affects it.
 */
package com.mw.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class EncryptUtilsTest {

	private static Map<String, String> params(String... kv) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}

	@Test
	public void signIsUpperMd5OfSortedQueryWrappedInKey() {
		// The keys sort to a=1&b=2, the key K wraps that as Ka=1&b=2K, and the sign is the MD5 of
		// that string in upper case.
		String sign = EncryptUtils.generateSign(params("b", "2", "a", "1"), "K");
		assertEquals(EncryptUtils.md5("Ka=1&b=2K").toUpperCase(), sign);
	}

	@Test
	public void signCoversEveryValueAndTheKey() {
		String sign = EncryptUtils.generateSign(params("a", "1", "b", "2"), "K");
		assertNotEquals(sign, EncryptUtils.generateSign(params("a", "1", "b", "3"), "K"));
		assertNotEquals(sign, EncryptUtils.generateSign(params("a", "1", "b", "2"), "L"));
		// Dropping a parameter changes the sign, just as changing a value or the key does.
		assertNotEquals(sign, EncryptUtils.generateSign(params("a", "1"), "K"));
	}
}
