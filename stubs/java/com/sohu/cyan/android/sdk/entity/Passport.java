// Stand-in for the Sohu Changyan comment SDK: the author of a comment (its icon, nickname and id).
package com.sohu.cyan.android.sdk.entity;

public class Passport {
	public String img_url;
	public String nickname;
	public long user_id;
}
