// Stand-in for the Sohu Changyan comment SDK: a comment of a topic, with the replies made to it.
package com.sohu.cyan.android.sdk.entity;

import java.util.ArrayList;
import java.util.List;

public class Comment {
	public Passport passport;
	public String content;
	public long comment_id;
	public List<Comment> comments = new ArrayList<Comment>();
}
