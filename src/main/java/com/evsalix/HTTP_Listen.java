/*
 * Holds HTTP_Listen.Type, the parse result that an IHTTP_JSON parser returns to HTTP_Controller.
 * The controller reads its status, msg and list to build the Handler message.
 */
package com.evsalix;

import java.util.List;

public class HTTP_Listen {

	/**
	 * What a parser made of one reply: the status and msg of the reply and the beans it holds.
	 */
	public static class Type {
		private int status;
		private String msg;
		private Object extra;
		/**
		 * Null when the parser produced no beans; send then reports a count of 0.
		 */
		private List<?> list;

		public Type(int status, String msg, Object extra) {
			this.status = status;
			this.msg = msg;
			this.extra = extra;
		}

		public Type(int status, String msg, Object extra, List<?> list) {
			this(status, msg, extra);
			this.list = list;
		}

		public int getStatus() {
			return status;
		}

		public String getMsg() {
			return msg;
		}

		public List<?> getList() {
			return list;
		}
	}
}
