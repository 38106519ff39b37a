/*
 * Data holder for one chapter: an id, a title, an int pay and the chapter's HTML text.
 */
package com.garmerex.bean;

import com.evsalix.HTTP_Bean_base;

/**
 * One chapter's text. The content is HTML with <p> paragraphs; a missing content reads as "".
 */
public class Bean_lxf_chapters extends HTTP_Bean_base {

	private int id;
	private String title;
	private String content;
	private int pay;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		// Null becomes an empty string only on the way out, so callers can measure or split the
		// result without a null check, while the field itself stays null.
		return content == null ? "" : content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPay() {
		return pay;
	}

	public void setPay(int pay) {
		this.pay = pay;
	}

}
