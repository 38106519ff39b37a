// Stand-in for the Sohu Changyan comment SDK: a reply the logged-in user sent.
package com.sohu.cyan.android.sdk.entity;

public class ReplySendComment {
	public Passport passport;
	public String content;
	public long user_id;
	public long comment_id;
}
