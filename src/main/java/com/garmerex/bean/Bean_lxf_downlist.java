/*
 * Keeps a list of ints and converts it to and from a JSON object whose single "list" key holds
 * them as one comma-joined string. toBean fills this instance in place and returns it, and
 * toJSONObject writes the same format back.
 */
package com.garmerex.bean;

import com.evsalix.HTTP_Bean_base;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Bean_lxf_downlist extends HTTP_Bean_base {
	private List<Integer> list = new ArrayList<Integer>();

	public List<Integer> getList() {
		return list;
	}

	public void setList(List<Integer> list) {
		this.list = list;
	}

	/**
	 * Parses "list" as comma-separated ints, e.g. "3,7,12" gives [3, 7, 12] and "" gives []. Returns
	 * null on null or empty input, on malformed JSON or on a non-numeric piece.
	 */
	public Bean_lxf_downlist toBean(String s) {
		if (s == null || s.length() < 1)
			return null;
		try {
			JSONObject json = new JSONObject(s);
			if (json.has("list")) {
				String list_value = json.getString("list");
				String[] list_value_s = list_value.split(",");
				// The list is cleared before parsing, so a non-numeric piece leaves it holding
				// only the numbers read before that piece even though null is returned. Without a
				// "list" key the old contents stay.
				list.clear();
				for (String string : list_value_s) {
					// Skips empty pieces, so "3,,7" gives [3, 7].
					if (string.length() > 0)
						list.add(Integer.parseInt(string));
				}
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
			return null;
		}
		return this;
	}

	public JSONObject toJSONObject() {

		JSONObject json = new JSONObject();
		String list_value = "";
		int size = list.size();
		for (int i = 0; i < size; i++) {
			// The separator is left off after the last element: [3, 7, 12] gives "3,7,12", and an
			// empty list gives "".
			list_value += list.get(i) + (size - 1 == i ? "" : ",");
		}
		jsonput(json, "list", list_value);
		return json;
	}

	/**
	 * Prints and drops a JSONException, so a failed put just leaves the key out.
	 */
	private void jsonput(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
