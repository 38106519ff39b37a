/*
 * Data holder for one catalog row, an int id with a title, readable and writable through plain
 * accessors.
 */
package com.garmerex.bean;

import com.evsalix.HTTP_Bean_base;

/**
 * One catalog entry: the chapter index and its title. toString is the key duplicates are dropped
 * by.
 */
public class Bean_lxf_catalog extends HTTP_Bean_base {

	private int id;
	private String title;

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

	@Override
	public String toString() {
		// Entries with equal id and title give equal strings; for example 3 and "Intro" give
		// "3=Intro", and a null title prints as "null".
		return id + "=" + title;
	}

}
