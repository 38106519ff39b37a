/*
 * Thin wrapper over CyanSdk. Each method makes its SDK calls on the calling thread, turns the
 * outcome into one Message, and hands it to send, which drops it when the Handler is null.
 * getInstance returns one shared object but replaces the static sdk with CyanSdk.getInstance for
 * the given Activity on every call. Callers such as ReviewActivity pass that sdk back into each
 * method.
 */
package com.garmerex.activity.review;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garmerex.bean.Bean_lxf_user;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;

import java.util.List;

/**
 * 畅言评论的调用。Each call runs at once and reports to its Handler: what 1 = success, otherwise
 * obj is the error text.
 */
public class CyanHelp {
	/** arg1 of a failed submit when nobody is logged in. */
	public static final int NOLOGIN = -1;
	/**
	 * Public and static: the last Activity passed to getInstance decides which SDK object callers
	 * read here.
	 */
	public static CyanSdk sdk;
	private static CyanHelp cyanHelp;

	public static CyanHelp getInstance(Activity activity) {
		if (cyanHelp == null)
			cyanHelp = new CyanHelp();
		// Runs on every call, not only when the instance is created.
		sdk = CyanSdk.getInstance(activity);
		return cyanHelp;
	}

	/** 登录畅言; h may be null. */
	public void login(CyanSdk sdk, Handler h, String uid, String name, String icon) {
		// A new Message has what 0, so any failure reports what 0 with the exception text in obj.
		Message msg = new Message();
		try {
			sdk.login(uid, name, icon);
			msg.what = 1;
		} catch (CyanException e) {
			msg.obj = e.getMessage();
		}
		send(h, msg);
	}

	/** 评论数、收到的回复数 */
	public void getUserinfo(CyanSdk sdk, Handler h, Bean_lxf_user u) {
		Message msg = new Message();
		try {
			// Fills the given bean in place. If the first call throws, neither count changes; if
			// the second throws, only the comment count is set.
			u.setComment_sum(sdk.getUserCommentSum());
			u.setLatest_reply_sum(sdk.getUserReplySum());
			msg.what = 1;
		} catch (CyanException e) {
			msg.obj = e.getMessage();
		}
		send(h, msg);
	}

	/**
	 * 发表评论 (replyId 0) 或回复. Success: what 1, arg1 the new comment's id. Not anonymous and not
	 * logged in: arg1 NOLOGIN.
	 */
	public void submitComment(CyanSdk sdk, Context context, long userId, Handler h, long topicId, String text, long replyId, String attach, float score, boolean anonymous) {
		Message msg = new Message();
		try {
			// A missing access token means nobody is logged in. Example: anonymous false with no
			// token gives what 0, arg1 -1 and obj null, without calling the server.
			if (!anonymous && sdk.getAccessToken() == null) {
				msg.arg1 = NOLOGIN;
			} else {
				// The new comment's id is narrowed from long to int to fit arg1.
				msg.arg1 = (int) sdk.submitComment(topicId, text, replyId, anonymous);
				msg.what = 1;
			}
		} catch (CyanException e) {
			msg.obj = e.getMessage();
		}
		send(h, msg);
	}

	/** 加载话题: the latest count comments go into list; data holds topic_id and cmt_sum. */
	public void exe(CyanSdk sdk, int count, String topicSourceId, String topicUrl, String title, List<Comment> list, Handler h) {
		Message msg = new Message();
		try {
			long topicId = sdk.loadTopic(topicSourceId, topicUrl, title);
			// Page 1 of the topic with count items per page, appended to the caller's list.
			list.addAll(sdk.getTopicComments(topicId, 1, count));
			Bundle data = new Bundle();
			data.putLong("topic_id", topicId);
			data.putInt("cmt_sum", sdk.getTopicCommentSum(topicId));
			msg.setData(data);
			msg.what = 1;
		} catch (CyanException e) {
			msg.obj = e.getMessage();
		}
		send(h, msg);
	}

	/**
	 * One page of a review list: type 0 the comments of topicId, 1 my comments, 2 replies to me.
	 * Success: what 1, arg1 the page, obj the page's items (a List).
	 */
	public void getReviewList(CyanSdk sdk, long topicId, int type, int page, int pageSize, Handler h) {
		Message msg = new Message();
		try {
			// Any type other than 1 or 2, including 0, reads the topic's comments. For types 1 and
			// 2, topicId is not used.
			if (type == 1)
				msg.obj = sdk.getUserComments(page, pageSize);
			else if (type == 2)
				msg.obj = sdk.getUserReplies(page, pageSize);
			else
				msg.obj = sdk.getTopicComments(topicId, page, pageSize);
			// The page number is echoed back so that the receiver can tell a first page (1) from a
			// later one.
			msg.arg1 = page;
			msg.what = 1;
		} catch (CyanException e) {
			msg.obj = e.getMessage();
		}
		send(h, msg);
	}

	private void send(Handler h, Message msg) {
		if (h != null)
			h.sendMessage(msg);
	}
}
