/*
 * Holds one boolean setting, defaulting to false, and converts it to and from a JSON object under
 * the "iswifi" key.
 */
package com.garmerex.bean;

import com.evsalix.HTTP_Bean_base;

import org.json.JSONException;
import org.json.JSONObject;

public class Bean_lxf_set extends HTTP_Bean_base {

	private boolean iswifi = false;

	public boolean isIswifi() {
		return iswifi;
	}

	public void setIswifi(boolean iswifi) {
		this.iswifi = iswifi;
	}

	public Bean_lxf_set toBean(String s) {
		if (s == null || s.length() < 1)
			return null;
		try {
			JSONObject json = new JSONObject(s);
			// A missing key sets false. A value that getBoolean rejects throws before the setter
			// runs, so null is returned and iswifi keeps its old value.
			setIswifi(json.has("iswifi") ? json.getBoolean("iswifi") : false);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return this;
	}

	public JSONObject toJSONObject() {

		JSONObject json = new JSONObject();
		jsonput(json, "iswifi", iswifi);

		return json;
	}

	private void jsonput(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
