/*
 * Stand-in for the Sohu Changyan (畅言) comment SDK's client object: a small comment store kept in
 * memory and in a JSON file (cyan_sdk.json) in the app's files dir, so it outlives a restart of the app.
 * Topics are found by their source id (a topic_id is given on first use). A comment belongs to a topic;
 * a reply is stored under the comment it answers (reply_id) and counts as a reply received by that
 * comment's author. login() gives the app's user an id and an access token; logOut() drops the token;
 * a post made anonymously or while logged out carries user id 0. Only what CyanHelp calls is here.
 */
package com.sohu.cyan.android.sdk.api;

import android.content.Context;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.entity.ReplyRcvComment;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.exception.CyanException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Calls return at once from local data, whereas the Changyan SDK sends them to Changyan's servers.
 */
public class CyanSdk {
	private static CyanSdk instance;
	private final File file;
	/** next_id, token and user_id (while logged in), users[], topics[], comments[] (oldest first). */
	private JSONObject data;

	/** One store per files dir. */
	public static synchronized CyanSdk getInstance(Context context) {
		File file = new File(context.getFilesDir(), "cyan_sdk.json");
		if (instance == null || !instance.file.equals(file))
			instance = new CyanSdk(file);
		return instance;
	}

	private CyanSdk(File file) {
		this.file = file;
		try {
			if (file.exists())
				data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			else
				data = new JSONObject("{\"next_id\":1,\"users\":[],\"topics\":[],\"comments\":[]}");
		} catch (IOException | JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** The logged-in user's token, or null. */
	public synchronized String getAccessToken() {
		return data.optString("token", null);
	}

	/** Logs in the app's user (its own id, nickname, icon); the first login gives the user an id. */
	public synchronized String login(String isvUserId, String nickname, String imgUrl) throws CyanException {
		try {
			JSONObject user = null;
			JSONArray users = data.getJSONArray("users");
			for (int i = 0; i < users.length(); i++)
				if (users.getJSONObject(i).optString("isv_id").equals(isvUserId))
					user = users.getJSONObject(i);
			if (user == null) {
				user = new JSONObject().put("user_id", nextId()).put("isv_id", isvUserId);
				users.put(user);
			}
			user.put("nickname", nickname).put("img_url", imgUrl);
			data.put("user_id", user.getLong("user_id"));
			// The token is a random UUID made locally; the Changyan SDK's tokens come from its
			// servers.
			data.put("token", UUID.randomUUID().toString());
			save();
			return data.getString("token");
		} catch (JSONException e) {
			throw new CyanException(e.toString());
		}
	}

	public synchronized void logOut() throws CyanException {
		data.remove("token");
		data.remove("user_id");
		save();
	}

	/** The topic_id of a page, by its source id; the topic is made on first use. */
	public synchronized long loadTopic(String sourceId, String url, String title) throws CyanException {
		try {
			JSONArray topics = data.getJSONArray("topics");
			for (int i = 0; i < topics.length(); i++)
				if (topics.getJSONObject(i).optString("source_id").equals(sourceId))
					return topics.getJSONObject(i).getLong("topic_id");
			long id = nextId();
			topics.put(new JSONObject().put("topic_id", id).put("source_id", sourceId).put("url", url).put("title", title));
			save();
			return id;
		} catch (JSONException e) {
			throw new CyanException(e.toString());
		}
	}

	/** All comments of a topic, replies included. */
	public synchronized int getTopicCommentSum(long topicId) throws CyanException {
		int sum = 0;
		for (JSONObject c : comments())
			if (c.optLong("topic_id") == topicId)
				sum++;
		return sum;
	}

	/** A page of the topic's comments (newest first), each with all replies of its thread. */
	public synchronized List<Comment> getTopicComments(long topicId, int page, int pageSize) throws CyanException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : comments())
			if (c.optLong("topic_id") == topicId && c.optLong("reply_id") == 0)
				found.add(0, c);
		List<Comment> list = new ArrayList<Comment>();
		for (JSONObject c : page(found, page, pageSize))
			list.add(toComment(c, true));
		return list;
	}

	/**
	 * Posts a comment (replyId 0) or a reply to comment replyId, which then goes to that comment's
	 * topic. Returns the new comment's id.
	 */
	public synchronized long submitComment(long topicId, String content, long replyId, boolean anonymous) throws CyanException {
		try {
			if (replyId != 0) {
				JSONObject parent = find(replyId);
				if (parent == null)
					throw new CyanException("没有这条评论");
				topicId = parent.getLong("topic_id");
			} else if (!hasTopic(topicId)) {
				throw new CyanException("没有这个话题");
			}
			long id = nextId();
			data.getJSONArray("comments").put(new JSONObject().put("comment_id", id).put("topic_id", topicId)
					.put("reply_id", replyId).put("user_id", anonymous ? 0 : data.optLong("user_id")).put("content", content));
			save();
			return id;
		} catch (JSONException e) {
			throw new CyanException(e.toString());
		}
	}

	public synchronized int getUserCommentSum() throws CyanException {
		return userComments().size();
	}

	public synchronized int getUserReplySum() throws CyanException {
		return userReplies().size();
	}

	/** A page of the user's comments (newest first): Comment for a comment, ReplySendComment for a reply. */
	public synchronized List<Object> getUserComments(int page, int pageSize) throws CyanException {
		List<Object> list = new ArrayList<Object>();
		for (JSONObject c : page(userComments(), page, pageSize)) {
			if (c.optLong("reply_id") == 0) {
				list.add(toComment(c, true));
			} else {
				ReplySendComment r = new ReplySendComment();
				r.passport = passport(c.optLong("user_id"));
				r.user_id = c.optLong("user_id");
				r.comment_id = c.optLong("comment_id");
				r.content = c.optString("content");
				list.add(r);
			}
		}
		return list;
	}

	/** A page of the replies others made to the user's comments (newest first). */
	public synchronized List<ReplyRcvComment> getUserReplies(int page, int pageSize) throws CyanException {
		List<ReplyRcvComment> list = new ArrayList<ReplyRcvComment>();
		for (JSONObject c : page(userReplies(), page, pageSize)) {
			ReplyRcvComment r = new ReplyRcvComment();
			r.passport = passport(c.optLong("user_id"));
			r.user_id = c.optLong("user_id");
			r.comment_id = c.optLong("comment_id");
			r.content = c.optString("content");
			list.add(r);
		}
		return list;
	}

	private long userId() throws CyanException {
		if (getAccessToken() == null)
			throw new CyanException("未登录");
		return data.optLong("user_id");
	}

	private List<JSONObject> userComments() throws CyanException {
		long me = userId();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : comments())
			if (c.optLong("user_id") == me)
				found.add(0, c);
		return found;
	}

	private List<JSONObject> userReplies() throws CyanException {
		long me = userId();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : comments()) {
			JSONObject parent = find(c.optLong("reply_id"));
			if (parent != null && parent.optLong("user_id") == me && c.optLong("user_id") != me)
				found.add(0, c);
		}
		return found;
	}

	/** A comment; with thread, also every reply below it (oldest first). */
	private Comment toComment(JSONObject c, boolean thread) {
		Comment comment = new Comment();
		comment.passport = passport(c.optLong("user_id"));
		comment.comment_id = c.optLong("comment_id");
		comment.content = c.optString("content");
		if (thread)
			for (JSONObject r : comments())
				if (r != c && root(r) == c)
					comment.comments.add(toComment(r, false));
		return comment;
	}

	/** The top-level comment a reply belongs to. */
	private JSONObject root(JSONObject c) {
		while (c.optLong("reply_id") != 0)
			c = find(c.optLong("reply_id"));
		return c;
	}

	private Passport passport(long userId) {
		Passport passport = new Passport();
		passport.user_id = userId;
		passport.nickname = "匿名用户";
		JSONArray users = data.optJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.optJSONObject(i);
			if (user.optLong("user_id") == userId) {
				passport.nickname = user.optString("nickname", null);
				passport.img_url = user.optString("img_url", null);
			}
		}
		return passport;
	}

	private List<JSONObject> comments() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray comments = data.optJSONArray("comments");
		for (int i = 0; i < comments.length(); i++)
			list.add(comments.optJSONObject(i));
		return list;
	}

	private JSONObject find(long commentId) {
		for (JSONObject c : comments())
			if (c.optLong("comment_id") == commentId)
				return c;
		return null;
	}

	private boolean hasTopic(long topicId) {
		JSONArray topics = data.optJSONArray("topics");
		for (int i = 0; i < topics.length(); i++)
			if (topics.optJSONObject(i).optLong("topic_id") == topicId)
				return true;
		return false;
	}

	/** Page 1 is the first pageSize items. */
	private static <T> List<T> page(List<T> list, int page, int pageSize) {
		int from = Math.min((page - 1) * pageSize, list.size());
		return list.subList(from, Math.min(from + pageSize, list.size()));
	}

	private long nextId() throws JSONException {
		long id = data.getLong("next_id");
		data.put("next_id", id + 1);
		return id;
	}

	private void save() throws CyanException {
		try {
			Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new CyanException(e.toString());
		}
	}
}
