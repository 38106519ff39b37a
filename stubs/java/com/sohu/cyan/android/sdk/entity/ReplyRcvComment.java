// Stand-in for the Sohu Changyan comment SDK: a reply someone made to a comment of the logged-in user.
package com.sohu.cyan.android.sdk.entity;

public class ReplyRcvComment {
	public Passport passport;
	public String content;
	public long user_id;
	public long comment_id;
}
