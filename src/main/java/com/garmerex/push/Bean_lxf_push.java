/*
 * Data holder for one push message. content has a setter but no getter, so it can be read only
 * through toString.
 */
package com.garmerex.push;

import java.util.ArrayList;
import java.util.List;

/**
 * One push message: open 1 shows url in the app, 2 starts the screen pagename with the
 * "key=value" extras of valueList, 3 opens url outside the app.
 */
public class Bean_lxf_push {

	private int id;
	private String content;
	private String url;
	private String pagename;
	private int open;
	/**
	 * Starts empty so getValueList is not null for a message without extras; setValueList keeps
	 * the given list object itself.
	 */
	private List<String> valueList = new ArrayList<String>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPagename() {
		return pagename;
	}

	public void setPagename(String pagename) {
		this.pagename = pagename;
	}

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}

	public List<String> getValueList() {
		return valueList;
	}

	public void setValueList(List<String> valueList) {
		this.valueList = valueList;
	}

	@Override
	public String toString() {
		// Prints every field, content included, with the list in List.toString form, for example
		// [a=1, b=2].
		return "Bean_lxf_push [id=" + id + ", content=" + content + ", url=" + url + ", pagename="
				+ pagename + ", open=" + open + ", valueList=" + valueList + "]";
	}

}
