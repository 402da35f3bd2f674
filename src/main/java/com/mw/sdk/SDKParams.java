/*
 * String key-value store for SDK configuration whose typed getters parse the stored string on each
 * call. An absent key gives null from every getter, while a present but malformed value makes the
 * numeric getters throw NumberFormatException.
 */
package com.mw.sdk;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
	private Map<String, String> values = new HashMap<String, String>();
	
	public SDKParams() {
	}
	
	/**
	 * Each entry is copied, so later changes to the given map do not reach this object; a null map
	 * leaves it empty.
	 */
	public SDKParams(Map<String, String> values)
	{
		this();
		if (values != null)
		{
			for (String key : values.keySet()) {
				put(key, values.get(key));
			}
		}
	}
	
	public boolean contains(String key) {
		return this.values.containsKey(key);
	}
	
	public Boolean getBoolean(String key) {
		String value = getString(key);
		// parseBoolean never throws: only "true", in any letter case, gives true, so "yes" gives
		// false.
		return value == null ? null : Boolean.parseBoolean(value);
	}
	
	public Byte getByte(String key) {
		String value = getString(key);
		// Values outside -128 to 127 throw instead of wrapping; "200" throws
		// NumberFormatException.
		return value == null ? null : Byte.parseByte(value);
	}
	
	public Double getDouble(String key) {
		String value = getString(key);
		return value == null ? null : Double.parseDouble(value);
	}
	
	public Float getFloat(String key) {
		String value = getString(key);
		return value == null ? null : Float.parseFloat(value);
	}
	
	public Integer getInt(String key) {
		String value = getString(key);
		return value == null ? null : Integer.parseInt(value);
	}
	
	public Long getLong(String key) {
		String value = getString(key);
		return value == null ? null : Long.parseLong(value);
	}
	
	public Short getShort(String key) {
		String value = getString(key);
		return value == null ? null : Short.parseShort(value);
	}
	
	public String getString(String key) {
		// A key stored with a null value also returns null, just like a missing key.
		if (this.values.containsKey(key)) {
			return this.values.get(key);
		}
		return null;
	}
	
	public void put(String key, String value) {
		this.values.put(key, value);
	}
	
	/**
	 * Writes one key=value line per entry, in HashMap iteration order, which is unspecified.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (String str : this.values.keySet()) {
			sb.append(str);
			sb.append("=");
			sb.append(this.values.get(str));
			sb.append("\n");
		}
		return sb.toString();
	}
}
