/*
 * Data holder for one topic; id, title and image can be read back, while fullname, briefname,
 * summary and date are only set here, with no matching getter.
 */
package com.garmerex.bean;

import com.evsalix.HTTP_Bean_base;

/**
 * One topic (专题): its id, names, summary, date and cover image.
 */
public class Bean_lxf_zhuanti extends HTTP_Bean_base {

	private int id;
	private String title;
	private String fullname;
	private String briefname;
	private String summary;
	private String date;
	/**
	 * A Bean_lxf_ImageUrl object rather than a plain string; it stays null until setImage is
	 * called, so getImage may return null.
	 */
	private Bean_lxf_ImageUrl image;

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

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public void setBriefname(String briefname) {
		this.briefname = briefname;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Bean_lxf_ImageUrl getImage() {
		return image;
	}

	public void setImage(Bean_lxf_ImageUrl image) {
		this.image = image;
	}

}
