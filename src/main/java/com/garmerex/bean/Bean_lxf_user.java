/*
 * Carries a user's profile strings and two counts. toBean and toJSONObject move the seven strings
 * between this bean and a JSON object keyed by the field names. The two counts take no part in
 * either direction, so they change only through their setters.
 */
package com.garmerex.bean;

import com.evsalix.HTTP_Bean_base;

import org.json.JSONException;
import org.json.JSONObject;

public class Bean_lxf_user extends HTTP_Bean_base {

	private String uid;
	private String icon;
	private String province;
	private String city;
	private String login_adr;
	private String name;
	private String sex;
	private int comment_sum;// 评论数
	private int latest_reply_sum;// 回复数

	public int getLatest_reply_sum() {
		return latest_reply_sum;
	}

	public void setLatest_reply_sum(int latest_reply_sum) {
		this.latest_reply_sum = latest_reply_sum;
	}

	public int getComment_sum() {
		return comment_sum;
	}

	public void setComment_sum(int comment_sum) {
		this.comment_sum = comment_sum;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLogin_adr() {
		return login_adr;
	}

	public void setLogin_adr(String login_adr) {
		this.login_adr = login_adr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * Returns null on malformed JSON. A missing key becomes an empty string, not null.
	 * comment_sum and latest_reply_sum are not read, so they keep their current values.
	 */
	public Bean_lxf_user toBean(String s) {

		try {
			// A malformed string throws here, before any setter runs, so when null is returned
			// every field keeps its old value.
			JSONObject json = new JSONObject(s);

			// Fields are overwritten one by one in this order. A value held in the old bean whose
			// key is absent from s is cleared to "", not kept.
			setUid(json.has("uid") ? json.getString("uid") : "");
			setIcon(json.has("icon") ? json.getString("icon") : "");
			setProvince(json.has("province") ? json.getString("province") : "");
			setCity(json.has("city") ? json.getString("city") : "");
			setName(json.has("name") ? json.getString("name") : "");
			setSex(json.has("sex") ? json.getString("sex") : "");
			setLogin_adr(json.has("login_adr") ? json.getString("login_adr")
					: "");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return this;
	}

	/**
	 * Writes the same seven fields toBean reads. A null field leaves its key out, and toBean turns a
	 * missing key into "".
	 */
	public JSONObject toJSONObject() {

		JSONObject json = new JSONObject();

		jsonput(json, "uid", uid);
		jsonput(json, "icon", icon);
		jsonput(json, "province", province);
		jsonput(json, "city", city);
		jsonput(json, "name", name);
		jsonput(json, "sex", sex);
		jsonput(json, "login_adr", login_adr);
		return json;
	}

	/**
	 * Prints and swallows a JSONException, so toJSONObject always returns an object even if one
	 * put fails.
	 */
	private void jsonput(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
