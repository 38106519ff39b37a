/*
 * Describes one book entry and serializes it to a JSON object. No method here reads JSON back.
 * toJSONObject(false) writes every serialized field, and toJSONObject(true) drops the three
 * download fields. isSelf compares two books by the text of that reduced form. The cover is
 * written as only the image field of a Bean_lxf_ImageUrl that starts as new Bean_lxf_ImageUrl(""),
 * so image must not be set to null before serializing or comparing.
 */
package com.garmerex.bean;

import com.evsalix.HTTP_Bean_base;

import org.json.JSONException;
import org.json.JSONObject;

public class Bean_lxf_mybook extends HTTP_Bean_base {

	private String search_id;
	private String search_key;
	private int id;
	private int count;
	private String title;// 书名
	private String author;// 作者
	private String category;// 类别
	private String chapter_num;// 章节数
	private String summary;
	private String status;
	private String last_chapter_id;
	private String last_chapter_title;
	private String Tag_name;// 标签
	private String read_num;
	private String size;// 字数
	private String time;
	private boolean down = false;// 是否需要下载,默认不需要
	/**
	 * The one-argument constructor leaves center and big null, so a fresh book's cover is "" with
	 * no other sizes.
	 */
	private Bean_lxf_ImageUrl image = new Bean_lxf_ImageUrl("");

	private int down_allnum;// 下载总章节数;
	private int down_nownum;// 下载当前章节数;
	private int state;// 下载状态

	/**
	 * Neither GPG field is read anywhere in this class or given a JSON key, so they play no part
	 * in isSelf or toJSONObject.
	 */
	private String GPG_Uid;
	private String GPG_Uname;
	
	public boolean isDown() {
		return down;
	}

	public void setDown(boolean down) {
		this.down = down;
	}

	/**
	 * Two books match when their reduced JSON texts are equal. Ids, titles, state and cover must
	 * all agree, while the download counts and the down flag are ignored. A null String field
	 * drops its key, so it matches another null but not a "" in the same field.
	 */
	public boolean isSelf(Bean_lxf_mybook bean) {
		if (bean == null) return false;
		return toJSONObject(true).toString().equals(bean.toJSONObject(true).toString());
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDown_allnum() {
		return down_allnum;
	}

	public void setDown_allnum(int down_allnum) {
		this.down_allnum = down_allnum;
	}

	public int getDown_nownum() {
		return down_nownum;
	}

	public void setDown_nownum(int down_nownum) {
		this.down_nownum = down_nownum;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getRead_num() {
		return read_num;
	}

	public void setRead_num(String read_num) {
		this.read_num = read_num;
	}

	public String getTag_name() {
		return Tag_name;
	}

	public void setTag_name(String tag_name) {
		Tag_name = tag_name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSearch_id() {
		return search_id;
	}

	public void setSearch_id(String search_id) {
		this.search_id = search_id;
	}

	public String getSearch_key() {
		return search_key;
	}

	public void setSearch_key(String search_key) {
		this.search_key = search_key;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Bean_lxf_ImageUrl getImage() {
		return image;
	}

	public void setImage(Bean_lxf_ImageUrl image) {
		this.image = image;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getChapter_num() {
		return chapter_num;
	}

	public void setChapter_num(String chapter_num) {
		this.chapter_num = chapter_num;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLast_chapter_id() {
		return last_chapter_id;
	}

	public void setLast_chapter_id(String last_chapter_id) {
		this.last_chapter_id = last_chapter_id;
	}

	public String getLast_chapter_title() {
		return last_chapter_title;
	}

	public void setLast_chapter_title(String last_chapter_title) {
		this.last_chapter_title = last_chapter_title;
	}

	@Override
	public String toString() {
		// Leaves out read_num, state, the download fields and the GPG fields. image prints as the
		// Bean_lxf_ImageUrl object itself, which defines no toString of its own.
		return "Bean_lxf_mybook [search_id=" + search_id + ", search_key="
				+ search_key + ", id=" + id + ", count=" + count + ", title="
				+ title + ", author=" + author + ", category=" + category
				+ ", chapter_num=" + chapter_num + ", summary=" + summary
				+ ", status=" + status + ", last_chapter_id=" + last_chapter_id
				+ ", last_chapter_title=" + last_chapter_title + ", Tag_name="
				+ Tag_name + ", size=" + size + ", time=" + time
				+ ", image=" + image + "]";
	}

	public JSONObject toJSONObject() {
		// Defaults to the full form, with down_allnum, down_nownum and down included.
		return toJSONObject(false);
	}

	// ver: leave out the download progress fields, for comparing books
	public JSONObject toJSONObject(boolean ver) {

		JSONObject json = new JSONObject();

		// A null String field makes jsonput remove its key, so the output holds only the String
		// fields that are set. The int and boolean fields always appear.
		jsonput(json, "search_id", search_id);
		jsonput(json, "search_key", search_key);
		jsonput(json, "id", id);
		jsonput(json, "count", count);
		jsonput(json, "title", title);
		jsonput(json, "author", author);
		jsonput(json, "category", category);

		jsonput(json, "chapter_num", chapter_num);
		jsonput(json, "summary", summary);
		jsonput(json, "status", status);
		jsonput(json, "last_chapter_id", last_chapter_id);
		jsonput(json, "last_chapter_title", last_chapter_title);
		// The key is lowercase "tag_name" although the field is Tag_name.
		jsonput(json, "tag_name", Tag_name);
		jsonput(json, "read_num", read_num);
		jsonput(json, "size", size);
		jsonput(json, "time", time);
		// state is written in both forms, so books that differ only in state fail isSelf.
		jsonput(json, "state", state);
		if (!ver) {
			jsonput(json, "down_allnum", down_allnum);
			jsonput(json, "down_nownum", down_nownum);

			jsonput(json, "down", down);
		}
		jsonput(json, "coverImage", image.getImage());

		return json;
	}

	/**
	 * Prints and drops a JSONException instead of throwing, so callers always get a JSONObject
	 * back.
	 */
	private void jsonput(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
