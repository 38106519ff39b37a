/*
 * Plain data holder: status and msg are set through the setters and read back unchanged, starting
 * as 0 and null until set.
 */
package com.garmerex.bean;

import com.evsalix.HTTP_Bean_base;

/**
 * Reply of a submit request (SMS code, registration): its status and message.
 */
public class Bean_lxf_add extends HTTP_Bean_base {

	private int status;
	private String msg;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
