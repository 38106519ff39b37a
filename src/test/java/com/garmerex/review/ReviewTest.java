/*
 * Tests the comment features against a comment service reached through CyanHelp. Setup posts go to
 * the service directly: post logs in as a given comment user, looks up the book's topic and
 * submits. Each of those steps goes through call, which waits for the service's answer on a
 * main-looper Handler. The tests then open the details, comments list, add and user screens and
 * check what they show and what a user action posts. returnResult hands a finished screen's result
 * back to the screen that started it so that screen reloads.
 */
package com.garmerex.review;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmerex.AppTest;
import com.garmerex.R;
import com.garmerex.activity.main.BooksContentActivity;
import com.garmerex.activity.review.AddReviewActivity;
import com.garmerex.activity.review.CyanHelp;
import com.garmerex.activity.review.ReviewActivity;
import com.garmerex.activity.user_set_other.AppLoginActivity;
import com.garmerex.activity.user_set_other.UserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Reviews: a book's latest comments on its details screen, the comments lists,
 * adding a review or reply, and the user page's sums.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest extends AppTest {

	@Before
	public void start() {
		// Every test opens screens or makes CyanHelp calls, so server() runs first.
		server();
	}

	// ---- main paths ----

	@Test
	public void detailsShowLatestThreeCommentsAndTheCount() {
		Activity a = host();
		long first = post(a, "2", "王大力", 1, "第一条", 0);
		post(a, "2", "王大力", 1, "第二条", 0);
		post(a, "2", "王大力", 1, "第三条", 0);
		post(a, "3", "陈默", 1, "第四条", 0);
		// A reply to the first comment: it counts in the total but is not among the three latest
		// comments shown.
		post(a, "3", "陈默", 1, "同意", first);

		BooksContentActivity d = details(1);
		// Newest first, and only three of the four top-level comments.
		assertEquals(Arrays.asList("陈默:第四条", "王大力:第三条", "王大力:第二条"), texts(d.findViewById(R.id.review_layout)));
		// Five counts every post, the reply included.
		assertEquals("全部评论 ( 5 ) ", text(d, R.id.allreview));
		d.findViewById(R.id.allreview_layout).performClick();
		ReviewActivity r = next(d, ReviewActivity.class);
		// The list gets the same topic id the setup posts went to, so it shows these comments.
		assertEquals(topic(a, 1), r.getIntent().getLongExtra("topic_id", 0));
		assertEquals("青云剑歌", text(r, R.id.bar_title));
	}

	@Test
	public void commentsListShowsRepliesUnderEachCommentAndTakesAReply() {
		Activity a = host();
		long c = post(a, "2", "王大力", 3, "好书", 0);
		post(a, "3", "陈默", 3, "同意", c);
		// Switches the comment user to the one whose name the new reply must carry.
		login(a, "1", "林小雨");

		BooksContentActivity d = details(3);
		d.findViewById(R.id.review_layout).performClick();
		ReviewActivity r = next(d, ReviewActivity.class);
		View row = row(r, 0);
		// The reply shows as name:text inside the comment's row, after the comment's author and
		// text.
		assertEquals(Arrays.asList("王大力", "好书", "陈默:同意"), texts(row));
		View reply = ((ViewGroup) row.findViewById(R.id.review_child)).getChildAt(0);
		// Compares left edges in the window: the reply's first text view must start where the
		// comment's text does.
		assertEquals("reply indented under the comment's text", x(row.findViewById(R.id.review_content)), x(firstText(reply)));

		row.findViewById(R.id.review_main).performClick();
		AddReviewActivity add = next(r, AddReviewActivity.class);
		// Tapping a comment makes the new post a reply to it, and the hint ends with that author's
		// name.
		assertTrue(((EditText) add.findViewById(R.id.content)).getHint().toString().endsWith("@王大力"));
		send(add, "我也喜欢");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// Without this result the list does not reload and the new reply would not appear.
		returnResult(r, add);
		waitFor("reply shown", () -> texts(row(r, 0)).contains("林小雨:我也喜欢"));
		assertEquals(Arrays.asList("王大力", "好书", "陈默:同意", "林小雨:我也喜欢"), texts(row(r, 0)));

		r.findViewById(R.id.bar_back).performClick();
		returnResult(d, r);
		// Three: the comment, 陈默's reply and the new reply; leaving the list makes the details
		// reload its count.
		waitFor("count", () -> text(d, R.id.allreview).equals("全部评论 ( 3 ) "));
	}

	@Test
	public void loggedInReviewIsPostedAndTheDetailsReload() {
		// The app login also signs in to comments, so the new review carries 林小雨's name.
		loginThroughApp();
		BooksContentActivity d = details(2);
		assertEquals("暂无评论，写一条吧", text(d, R.id.allreview));
		assertEquals(View.GONE, d.findViewById(R.id.review_layout).getVisibility());
		d.findViewById(R.id.allreview_layout).performClick();
		AddReviewActivity add = next(d, AddReviewActivity.class);
		assertEquals(topic(d, 2), add.getIntent().getLongExtra("topic_id", 0));
		send(add, "开头很好");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The add screen's own intent is flagged with "review" after a successful post.
		assertTrue(add.getIntent().getBooleanExtra("review", false));
		returnResult(d, add);
		waitFor("comment shown", () -> texts(d.findViewById(R.id.review_layout)).equals(Arrays.asList("林小雨:开头很好")));
		assertEquals("全部评论 ( 1 ) ", text(d, R.id.allreview));
	}

	@Test
	public void userPageCountsMyCommentsAndRepliesToMe() {
		Activity login = loginThroughApp();
		long mine = post(login, "1", "林小雨", 4, "我的评论", 0);
		post(login, "1", "林小雨", 4, "自己回复自己", mine);
		long his = post(login, "2", "王大力", 4, "他的评论", 0);
		long answer = post(login, "2", "王大力", 4, "回复你", mine);
		post(login, "3", "陈默", 4, "回复王大力", his);
		post(login, "3", "陈默", 4, "接着回复", answer);
		// The last setup post left 陈默 as comment user; logging back in as 林小雨 makes the page count
		// her posts.
		login(login, "1", "林小雨");

		UserActivity u = launch(UserActivity.class, null);
		waitFor("sums", () -> text(u, R.id.pinglun).length() > 0);
		// Her two posts: the comment and her reply to it.
		assertEquals("2", text(u, R.id.pinglun));
		// Only 王大力's reply to her comment counts: neither her reply to herself nor replies to
		// other users' posts.
		assertEquals("1", text(u, R.id.huifu));

		u.findViewById(R.id.pinglun_layout).performClick();
		ReviewActivity mineList = next(u, ReviewActivity.class);
		assertEquals("我的评论", text(mineList, R.id.bar_title));
		assertEquals("林小雨", text(mineList, R.id.userinfo));
		// Row 0 is her newest post, the self-reply, listed as a row of its own.
		assertEquals(Arrays.asList("林小雨", "自己回复自己"), texts(row(mineList, 0)));
		// Every reply under her comment shows in its row in posting order, including 陈默's reply to
		// 王大力's reply.
		assertEquals(Arrays.asList("林小雨", "我的评论", "林小雨:自己回复自己", "王大力:回复你", "陈默:接着回复"), texts(row(mineList, 1)));

		u.findViewById(R.id.huifu_layout).performClick();
		ReviewActivity replies = next(u, ReviewActivity.class);
		assertEquals(Arrays.asList("王大力", "回复你"), texts(row(replies, 0)));
		// A single row: replies to other users' comments are not listed.
		assertEquals(1, rows(replies));
	}

	// ---- rules and error paths ----

	@Test
	public void emptyReviewRefused() {
		// not logged in: the text is checked before the login question
		BooksContentActivity d = details(5);
		d.findViewById(R.id.allreview_layout).performClick();
		AddReviewActivity add = next(d, AddReviewActivity.class);
		// Empty text is refused with a toast before any login popup appears, and the screen stays
		// open.
		send(add, "");
		assertEquals("请输入", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(null, Shadows.shadowOf(add.getApplication()).getLatestPopupWindow());
		add.finish();
		// Nothing reached the service for book 5.
		assertEquals(0, commentSum(d, 5));
	}

	@Test
	public void notLoggedInPostOffersLoginThenGoesAnonymous() {
		BooksContentActivity d = details(6);
		d.findViewById(R.id.allreview_layout).performClick();
		AddReviewActivity add = next(d, AddReviewActivity.class);
		send(add, "路过看看");
		PopupWindow pop = Shadows.shadowOf(add.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals(Arrays.asList("你还没有登录，要先登录再评论吗？", "匿名评论", "去登录"), texts(pop.getContentView()));
		// action_yes is the 去登录 button: it opens login, closes the popup and keeps the add screen
		// with its text.
		pop.getContentView().findViewById(R.id.action_yes).performClick();
		next(add, AppLoginActivity.class);
		assertFalse(pop.isShowing());
		assertFalse(add.isFinishing());

		send(add, "看完再来"); // edited before sending again
		pop = Shadows.shadowOf(add.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// action_cancel is the 匿名评论 button: the review is posted without a user.
		pop.getContentView().findViewById(R.id.action_cancel).performClick();
		pump(100);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		returnResult(d, add);
		// An anonymous post is shown under the name 匿名用户.
		waitFor("comment shown", () -> texts(d.findViewById(R.id.review_layout)).equals(Arrays.asList("匿名用户:看完再来")));
		assertEquals("全部评论 ( 1 ) ", text(d, R.id.allreview));
	}

	@Test
	public void commentsListLoadsTenAtATime() {
		Activity a = host();
		for (int i = 1; i <= 12; i++)
			post(a, "2", "王大力", 7, "第" + i + "条", 0);
		Intent intent = new Intent(a, ReviewActivity.class).putExtra("topic_id", topic(a, 7)).putExtra("title", "书");
		ReviewActivity r = launch(ReviewActivity.class, intent);
		// Ten rows per page, though twelve comments exist.
		waitFor("first page", () -> rows(r) == 10);
		// Index 1 is the comment text, after the name; newest first.
		assertEquals("第12条", texts(row(r, 0)).get(1));
		ListView list = (ListView) r.findViewById(R.id.review);
		// Scrolls to the tenth row so the list lays out its last children, the footer included.
		row(r, 9);
		// The last child is the footer wrapper, and its first child is the load-more view.
		View more = ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor("second page", () -> rows(r) == 12);
		// The second page appends the remaining two, oldest last.
		assertEquals("第1条", texts(row(r, 11)).get(1));
	}

	@Test
	public void userPageWithoutCommentLoginShowsTimeoutAndRetries() throws Exception {
		Activity login = loginThroughApp();
		post(login, "1", "林小雨", 8, "好", 0);
		// Leaves the app logged in but the comment service logged out, so the user page's sum
		// requests fail.
		CyanHelp.sdk.logOut();
		UserActivity u = launch(UserActivity.class, null);
		waitFor("failure", () -> text(u, R.id.pinglun).length() > 0);
		// The wait above ends once pinglun has any text; the timeout message is shown in huifu.
		assertEquals("连接超时", text(u, R.id.huifu));

		login(login, "1", "林小雨");
		// After signing back in, tapping huifu loads the sums again.
		u.findViewById(R.id.huifu_layout).performClick();
		waitFor("sums", () -> text(u, R.id.pinglun).equals("1"));
		u.findViewById(R.id.pinglun_layout).performClick();
		// With the sums loaded, pinglun's layout opens the comments list.
		assertEquals(ReviewActivity.class.getName(), Shadows.shadowOf(u).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- helpers ----

	/** A screen to call CyanHelp from, to set up other users' comments. */
	static Activity host() {
		return launch(AppLoginActivity.class, null);
	}

	/** Logs in 林小雨 (13800000001) through the login screen; it also signs in to the comments. */
	static AppLoginActivity loginThroughApp() {
		AppLoginActivity a = launch(AppLoginActivity.class, null);
		((EditText) a.findViewById(R.id.appUserName)).setText("13800000001");
		((EditText) a.findViewById(R.id.appPassword)).setText("123456");
		a.findViewById(R.id.appLogin).performClick();
		// The login screen finishes itself on success; a failed login runs this wait out.
		waitFor("login", a::isFinishing);
		return a;
	}

	/** The book details screen, once its comment part has loaded. */
	static BooksContentActivity details(int id) {
		Intent intent = new Intent().putExtra("id", id).putExtra("title", "书" + id);
		// The component is set by package and class name, so no Context is needed to build the
		// intent.
		intent.setClassName("com.garmerex", BooksContentActivity.class.getName());
		BooksContentActivity a = launch(BooksContentActivity.class, intent);
		// The comment part shows the loading string until the service answers; any other text
		// means it has loaded.
		waitFor("comments", () -> !text(a, R.id.allreview).equals(a.getString(R.string.value_loading)));
		return a;
	}

	static void send(AddReviewActivity add, String text) {
		((EditText) add.findViewById(R.id.content)).setText(text);
		add.findViewById(R.id.bar_action3).performClick();
		// Gives the post and its toast or popup time to appear.
		pump(100);
	}

	/**
	 * Runs c with a Handler on the main looper and waits for a message to reach it. The message is
	 * copied with Message.obtain because the looper recycles the original once handleMessage
	 * returns. If several messages arrive, a later one overwrites got[0] until the wait sees it
	 * set.
	 */
	static Message call(java.util.function.Consumer<Handler> c) {
		Message[] got = new Message[1];
		c.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = Message.obtain(msg);
			}
		});
		waitFor("comment service", () -> got[0] != null);
		return got[0];
	}

	static void login(Activity a, String uid, String name) {
		// what 1 is the success answer each CyanHelp call here is held to; any other answer fails
		// the test.
		assertEquals(1, call(h -> CyanHelp.getInstance(a).login(CyanHelp.sdk, h, uid, name, null)).what);
	}

	static Bundle exe(Activity a, int book) {
		// Asks the service for the book's topic, keyed by the book id and a page url built from
		// it; the answer's Bundle carries topic_id and cmt_sum.
		return call(h -> CyanHelp.getInstance(a).exe(CyanHelp.sdk, 0, "" + book, "http://www.bookshare.example/book_" + book + ".html", "", new ArrayList<>(), h)).getData();
	}

	static long topic(Activity a, int book) {
		return exe(a, book).getLong("topic_id");
	}

	static int commentSum(Activity a, int book) {
		return exe(a, book).getInt("cmt_sum");
	}

	/** Posts text (a reply when replyId is not 0) on the book's topic as the given comment user. */
	static long post(Activity a, String uid, String name, int book, String text, long replyId) {
		// Each post logs in first, so after a post the comment user is the one it was made as.
		login(a, uid, name);
		long topic = topic(a, book);
		Message m = call(h -> CyanHelp.getInstance(a).submitComment(CyanHelp.sdk, a, 0, h, topic, text, replyId, null, 0, false));
		assertEquals(1, m.what);
		// arg1 carries the new comment's id, which later posts pass as replyId.
		return m.arg1;
	}

	static int rows(ReviewActivity r) {
		// Two adapter positions are not comments: the pull header at 0 and the load-more footer at
		// the end.
		return ((ListView) r.findViewById(R.id.review)).getAdapter().getCount() - 2;
	}

	/** Row i of a comments list as the list shows it (position 0 is the list's pull header). */
	static View row(ReviewActivity r, int i) {
		ListView list = (ListView) r.findViewById(R.id.review);
		waitFor("row " + i, () -> list.getAdapter().getCount() - 2 > i);
		// Scrolls so the row gets laid out; position i + 1 skips the header, so row 9 is position
		// 10.
		list.setSelection(i + 1);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The child index is taken relative to the first visible position.
		return list.getChildAt(i + 1 - list.getFirstVisiblePosition());
	}

	static int x(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return at[0];
	}

	static View firstText(View v) {
		if (v instanceof TextView)
			return v;
		// Depth-first: v itself if it is a TextView, otherwise the first TextView among its
		// descendants, otherwise null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View t = firstText(((ViewGroup) v).getChildAt(i));
			if (t != null)
				return t;
		}
		return null;
	}
}
