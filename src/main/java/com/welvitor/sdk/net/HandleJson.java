/*
 * Converts a JSON string into an entity object, possibly throwing JSONException.
 */
package com.welvitor.sdk.net;

import org.json.JSONException;

public interface HandleJson {
	Object HandlerJsonToEntity(String json) throws JSONException;
}
