/*
 * Turns JSON array text into a list of beans by reflection, for bean classes that have a
 * no-argument constructor and String fields.
 */
package com.cy.yyjia.sdk.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class JsonUtil {
	/** Maps a JSON array of objects onto beans, each String field from the key of its name. */
	public static <T> List<T> parseList(String json, Class<T> type) throws JSONException {
		JSONArray array = new JSONArray(json);
		List<T> list = new ArrayList<>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				// newInstance needs an accessible no-argument constructor. A failure here or in
				// field.set is rethrown as a JSONException.
				T item = type.newInstance();
				for (Field field : type.getDeclaredFields()) {
					if (field.getType() == String.class) {
						field.setAccessible(true);
						// Fields that are not Strings keep their defaults, and a missing key gives
						// "". For example, {"id":"3"} read as a SubsidiaryInfo gives an empty name
						// and an empty status.
						field.set(item, obj.optString(field.getName()));
					}
				}
				list.add(item);
			}
		} catch (InstantiationException | IllegalAccessException e) {
			throw new JSONException(e.toString());
		}
		return list;
	}
}
