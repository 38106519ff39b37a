/*
 * Plain holder of six String fields with a getter and setter each. It declares no parsing or
 * serialization methods, and every field stays null until its setter runs.
 */
package com.garmerex.bean;

import com.evsalix.HTTP_Bean_base;

public class Bean_lxf_gps extends HTTP_Bean_base {

	private String GPG_Uid;
	private String GPG_Uname;
	private String GPG_Uimg;
	private String juli;
	private String book_name;
	private String book_num;

	public String getGPG_Uid() {
		return GPG_Uid;
	}

	public void setGPG_Uid(String gPG_Uid) {
		GPG_Uid = gPG_Uid;
	}

	public String getGPG_Uname() {
		return GPG_Uname;
	}

	public void setGPG_Uname(String gPG_Uname) {
		GPG_Uname = gPG_Uname;
	}

	public String getGPG_Uimg() {
		return GPG_Uimg;
	}

	public void setGPG_Uimg(String gPG_Uimg) {
		GPG_Uimg = gPG_Uimg;
	}

	public String getJuli() {
		return juli;
	}

	public void setJuli(String juli) {
		this.juli = juli;
	}

	public String getBook_name() {
		return book_name;
	}

	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}

	public String getBook_num() {
		return book_num;
	}

	public void setBook_num(String book_num) {
		this.book_num = book_num;
	}

}
