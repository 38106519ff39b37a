/*
 * Data holder for one category: id, title, an int count and a list of Bean_lxf_sort_child tags.
 */
package com.garmerex.bean;

import com.evsalix.HTTP_Bean_base;

import java.util.ArrayList;
import java.util.List;

/**
 * One category: its name, book count and tags. The tag list starts empty.
 */
public class Bean_lxf_sort extends HTTP_Bean_base {

	private int id;
	private String title;
	private int count;
	/**
	 * Initialised here so getList never returns null unless setList is given null; setList keeps
	 * the given list object itself, so later changes to that list show up here.
	 */
	private List<Bean_lxf_sort_child> list = new ArrayList<Bean_lxf_sort_child>();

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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<Bean_lxf_sort_child> getList() {
		return list;
	}

	public void setList(List<Bean_lxf_sort_child> list) {
		this.list = list;
	}

}
