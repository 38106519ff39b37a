/*
 * Holds reading display settings and writes them to a JSON object. These are resource ids for font
 * color, background color and an xml resource, plus font size, spacing and an anim number that
 * starts at 1. The no-argument and three-argument constructors leave both sizes at 0. The Context
 * constructor fills the sizes from dimension resources and keeps the default resource ids. The id
 * and resource-id setters return this, so calls can be chained.
 */
package com.garmerex.bean;

import android.content.Context;

import com.evsalix.HTTP_Bean_base;
import com.garmerex.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Bean_lxf_theme extends HTTP_Bean_base {

	private int id;
	private int fontColorResId = R.color.qindou_theme_font_1;// 字体颜色
	private int bgColorResId = R.color.qindou_theme_bg_1;// 背景颜色
	private int bgRoundResId = R.xml.theme_round_1;// 背景圆
	private float fontSize = 0;// 书籍详情字体大小
	private float spaceSize = 0;// 书籍详情行间距
	private int anim = 1;// 翻页动画

	public Bean_lxf_theme() {
	}

	public Bean_lxf_theme(int fontColorResId, int bgColorResId, int bgRoundResId) {
		super();
		this.fontColorResId = fontColorResId;
		this.bgColorResId = bgColorResId;
		this.bgRoundResId = bgRoundResId;
	}

	public Bean_lxf_theme(Context activity) {
		super();
		// getDimension returns the value already converted to pixels for the current display, as a
		// float.
		float space = activity.getResources().getDimension(R.dimen.dp_read_space_center);
		float font = activity.getResources().getDimension(R.dimen.dp_read_font_center);
		System.out.println("space:" + space + "font:" + font);
		spaceSize = space;
		fontSize = font;
	}

	/**
	 * Returns the built-in default rather than the current fontColorResId, so the result stays the
	 * same after setFontColorResId.
	 */
	public int getFontColorResId_default() {
		return R.color.qindou_theme_font_1;
	}

	public int getBgColorResId_default() {
		return R.color.qindou_theme_bg_1;
	}

	public int getAnim() {
		return anim;
	}

	public void setAnim(int anim) {
		this.anim = anim;
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public float getSpaceSize() {
		return spaceSize;
	}

	public void setSpaceSize(float spaceSize) {
		this.spaceSize = spaceSize;
	}

	public int getId() {
		return id;
	}

	public Bean_lxf_theme setId(int id) {
		this.id = id;
		return this;
	}

	public int getFontColorResId() {
		return fontColorResId;
	}

	public Bean_lxf_theme setFontColorResId(int fontColorResId) {
		this.fontColorResId = fontColorResId;
		return this;
	}

	public int getBgColorResId() {
		return bgColorResId;
	}

	public Bean_lxf_theme setBgColorResId(int bgColorResId) {
		this.bgColorResId = bgColorResId;
		return this;
	}

	public int getBgRoundResId() {
		return bgRoundResId;
	}

	public Bean_lxf_theme setBgRoundResId(int bgRoundResId) {
		this.bgRoundResId = bgRoundResId;
		return this;
	}

	public JSONObject toJSONObject() {

		JSONObject json = new JSONObject();
		jsonput(json, "id", id);
		jsonput(json, "fontColorResId", fontColorResId);
		jsonput(json, "bgColorResId", bgColorResId);
		jsonput(json, "bgRoundResId", bgRoundResId);
		// The two sizes are stored as strings: 24.0f becomes "24.0" and the default 0 becomes
		// "0.0". The other values go in as ints.
		jsonput(json, "spaceSize", "" + spaceSize);
		jsonput(json, "fontSize", "" + fontSize);
		jsonput(json, "anim", anim);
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
