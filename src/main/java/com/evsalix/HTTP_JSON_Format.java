/*
 * Each reader wraps the matching opt method of org.json and adds only a null check on the
 * container, so calls can be chained through missing levels. For example,
 * jsonGetString(jsonGetObject(js, "a"), "b") is null when "a" is absent.
 */
package com.evsalix;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lenient readers for JSON replies: a null object or a missing key gives 0, null or the default,
 * never an exception.
 */
public class HTTP_JSON_Format {

	public static int jsonGetInt(JSONObject js, String key) {
		if (js == null) {
			return 0;
		}
		// optInt also converts numeric strings such as "12", and gives 0 for values that aren't
		// numbers.
		return js.optInt(key);
	}

	public static String jsonGetString(JSONObject js, String key) {
		// isNull is true both for a missing key and for JSON null, so both read as null rather
		// than as the text "null".
		if (js == null || js.isNull(key)) {
			return null;
		}
		// Values that aren't strings go through toString: 5 becomes "5", true becomes "true", and
		// a nested object becomes its JSON text.
		return js.opt(key).toString();
	}

	public static String jsonGetString(JSONObject js, String key, String def) {
		String value = jsonGetString(js, key);
		return value == null ? def : value;
	}

	public static String jsonGetString(JSONObject js, String key, int def) {
		// The int default is used only as text, so def 0 gives "0".
		return jsonGetString(js, key, "" + def);
	}

	public static JSONArray jsonGetArray(JSONObject js, String key) {
		if (js == null) {
			return null;
		}
		return js.optJSONArray(key);
	}

	public static JSONObject jsonGetObject(JSONObject js, String key) {
		if (js == null) {
			return null;
		}
		return js.optJSONObject(key);
	}

	public static JSONObject jsonGetObject(JSONArray ja, int i) {
		if (ja == null) {
			return null;
		}
		return ja.optJSONObject(i);
	}
}
