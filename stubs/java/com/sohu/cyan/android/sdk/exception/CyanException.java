// Stand-in for the Sohu Changyan comment SDK: the error its calls throw.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
	public CyanException(String message) {
		super(message);
	}
}
