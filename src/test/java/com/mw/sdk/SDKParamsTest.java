/*
 * Checks the typed getters of SDKParams: stored strings parse to Integer, Long or Boolean, missing
 * keys give null, and a value that does not parse throws.
 */
package com.mw.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SDKParamsTest {

	@Test
	public void typedGettersParseStoredValuesAndGiveNullForMissingKeys() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", "42");
		map.put("debug", "true");
		SDKParams params = new SDKParams(map);
		// Changing the source map after construction must not change what the params return.
		map.put("id", "7");
		assertEquals(Integer.valueOf(42), params.getInt("id"));
		assertEquals(Long.valueOf(42), params.getLong("id"));
		assertEquals(Boolean.TRUE, params.getBoolean("debug"));
		assertNull(params.getLong("missing"));
		assertNull(params.getInt("missing"));
		assertNull(params.getString("missing"));
	}

	@Test(expected = NumberFormatException.class)
	public void valueThatDoesNotParseThrows() {
		SDKParams params = new SDKParams();
		params.put("id", "abc");
		// The parse error propagates instead of giving null.
		params.getInt("id");
	}
}
