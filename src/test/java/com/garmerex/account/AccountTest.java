/*
 * Drives the login, registration and user screens through real clicks, waiting on toasts and on
 * activities closing. Login and registration come back through returnResult, so the screen that
 * started them gets its result as it would on a device. Some checks read what the server received,
 * from its printed log or through smsCode, and the comments SDK is reached through CyanHelp.sdk.
 */
package com.garmerex.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garmerex.AppTest;
import com.garmerex.R;
import com.garmerex.activity.about.PreferencesUtilsTools;
import com.garmerex.activity.main.MainActivity;
import com.garmerex.activity.review.CyanHelp;
import com.garmerex.activity.review.ReviewActivity;
import com.garmerex.activity.user_set_other.AppLoginActivity;
import com.garmerex.activity.user_set_other.RegActivity;
import com.garmerex.activity.user_set_other.UserActivity;
import com.garmerex.manger.UserManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account: login from the main screen's menu, registration with an SMS code, the user page. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

	/** Opens the main screen's more menu and returns its name row's text. */
	static PopupWindow menu(MainActivity main) {
		// bar_action3 opens the more menu, and the application's latest popup window is taken to
		// be that menu.
		main.findViewById(R.id.bar_action3).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String menuName(MainActivity main) {
		PopupWindow menu = menu(main);
		// Dismissed before reading so the next call opens a fresh popup; its content view can
		// still be read after dismissing.
		menu.dismiss();
		return ((TextView) menu.getContentView().findViewById(R.id.username)).getText().toString();
	}

	/** BaseActivity's loading overlay: the view added last over the content. */
	static View overlay(Activity a) {
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		// Takes the last child of android.R.id.content, so a view added after the overlay would be
		// returned instead.
		return content.getChildAt(content.getChildCount() - 1);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Menu → 登录 row → login screen, filled in with phone and password, then 登录. */
	static AppLoginActivity login(MainActivity main, String phone, String pwd) {
		// Signed out, this row leads to the login screen; signed in, the same row opens
		// UserActivity, as the last test shows.
		menu(main).getContentView().findViewById(R.id.action_login_layout).performClick();
		AppLoginActivity login = next(main, AppLoginActivity.class);
		type(login, R.id.appUserName, phone);
		type(login, R.id.appPassword, pwd);
		// Returns without waiting; callers wait for the reply themselves, through returnResult or
		// a toast.
		login.findViewById(R.id.appLogin).performClick();
		return login;
	}

	@Test
	public void loginShowsTheUserInTheMenu() {
		server();
		MainActivity main = launch(MainActivity.class, null);
		// The placeholder name shown while signed out.
		assertEquals("点击登录", menuName(main));
		// printed captures the server's request log while the login runs and its result reaches
		// main.
		String log = printed(() -> returnResult(main, login(main, "13800000001", "123456")));
		// Matches the request line the server printed, so a plain http login fails here.
		assertTrue("password sent over TLS", log.contains("GET https://api.readerapp.example/api.php?do=login"));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The saved user info is JSON that holds uid 1 for this account.
		assertTrue(PreferencesUtilsTools.getString(main, "value_userinfo").contains("\"uid\":\"1\""));
		// Login also gives the comments SDK an access token, which logout clears in the last test.
		assertTrue(CyanHelp.sdk.getAccessToken() != null);
		assertEquals("林小雨", menuName(main));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		server();
		AppLoginActivity login = launch(AppLoginActivity.class, null);
		// Both fields empty: refused on the device with a toast and no request.
		login.findViewById(R.id.appLogin).performClick();
		assertEquals("请输入", ShadowToast.getTextOfLatestToast());
		type(login, R.id.appUserName, "13800000001");
		login.findViewById(R.id.appLogin).performClick();
		assertEquals("请输入", ShadowToast.getTextOfLatestToast());
		// Exactly two toasts, so neither empty-field attempt drew a reply toast, and the loading
		// overlay never appeared.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(View.GONE, overlay(login).getVisibility());

		type(login, R.id.appPassword, "000000");
		login.findViewById(R.id.appLogin).performClick();
		// A wrong password is refused by the server, so the toast arrives only after a real wait.
		waitFor("server's answer", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The short pump lets anything queued after the toast run before checking that the screen
		// stays open and no user is stored.
		pump(100);
		assertFalse(login.isFinishing());
		assertNull(UserManger.getInstance().getUser(login));
		assertEquals(View.GONE, overlay(login).getVisibility());
	}

	@Test
	public void registrationReturnsPhoneAndPasswordToLogin() {
		String phone = "13506060606";
		server();
		AppLoginActivity login = launch(AppLoginActivity.class, null);
		login.findViewById(R.id.appreg).performClick();
		RegActivity reg = next(login, RegActivity.class);
		type(reg, R.id.shouji, phone);
		Button send = (Button) reg.findViewById(R.id.send_ver);
		send.performClick();
		// The send button is disabled at once, before any reply arrives.
		assertFalse(send.isEnabled());
		waitFor("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// During the countdown the button shows the seconds left, ending in " S".
		assertTrue(text(reg, R.id.send_ver).endsWith(" S"));
		// The server records the code it sent to each phone, so the right code is read from it.
		type(reg, R.id.yazhengma, server().smsCode(phone));
		type(reg, R.id.username, "新书友");
		type(reg, R.id.mima, "abcdef");
		reg.findViewById(R.id.submit).performClick();
		// Registration closes RegActivity and hands phone and password back, and these fill the
		// login fields.
		returnResult(login, reg);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, text(login, R.id.appUserName));
		assertEquals("abcdef", text(login, R.id.appPassword));

		// Logging in with the returned fields signs in the new user under the name given at
		// registration.
		login.findViewById(R.id.appLogin).performClick();
		waitFor("login", login::isFinishing);
		assertEquals("新书友", UserManger.getInstance().getUser(login).getName());
	}

	@Test
	public void registrationRefusesABadPhoneShortFieldsAndAWrongCode() {
		server();
		RegActivity reg = launch(RegActivity.class, null);
		// Eleven digits, yet refused on the device as a wrong phone number; the button stays
		// enabled and no code request goes out.
		type(reg, R.id.shouji, "12345678901");
		reg.findViewById(R.id.send_ver).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertTrue(reg.findViewById(R.id.send_ver).isEnabled());
		// The pump gives any request that was sent time to reach the server before smsCode is
		// asked.
		pump(300);
		assertNull(server().smsCode("12345678901"));

		// submit checks phone (11), code (6), name (2), password (6) in that order
		type(reg, R.id.shouji, "1350606");
		type(reg, R.id.yazhengma, "12");
		reg.findViewById(R.id.submit).performClick();
		// "1350606" has 7 digits, so the phone check fails first, before the 2-digit code is
		// looked at.
		assertEquals("最少11位", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.shouji, "13506060607");
		reg.findViewById(R.id.submit).performClick();
		// The phone now has 11 digits, so the code "12" is the next check to fail.
		assertEquals("最少6位", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.yazhengma, "123456");
		type(reg, R.id.username, "新");
		reg.findViewById(R.id.submit).performClick();
		// A one-character name fails the name check, so the password check is never reached.
		assertEquals("最少2位", ShadowToast.getTextOfLatestToast());

		reg.findViewById(R.id.send_ver).performClick();
		waitFor("code sent", () -> server().smsCode("13506060607") != null);
		// Picks a code sure to differ from the one sent: 654321 only when the sent code is 123456,
		// otherwise 123456.
		String wrong = "123456".equals(server().smsCode("13506060607")) ? "654321" : "123456";
		type(reg, R.id.yazhengma, wrong);
		type(reg, R.id.username, "新书友");
		type(reg, R.id.mima, "abcdef");
		reg.findViewById(R.id.submit).performClick();
		// The wrong code is caught by the server, not on the device, and the screen must stay
		// open.
		waitFor("server's answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		pump(100);
		assertFalse(reg.isFinishing());
	}

	@Test
	public void userPageShowsSumsOpensReviewsAndLogsOut() throws Exception {
		server();
		MainActivity main = launch(MainActivity.class, null);
		returnResult(main, login(main, "13800000001", "123456"));
		// one comment of the user's, one anonymous reply to it
		long topic = CyanHelp.sdk.loadTopic("5", "http://www.bookshare.example/book_5.html", "书");
		// The reply passes mine as its parent, so it counts as a reply to the user's own comment.
		long mine = CyanHelp.sdk.submitComment(topic, "好看", 0, false);
		CyanHelp.sdk.submitComment(topic, "同意", mine, true);

		// Signed in now, so the same menu row opens UserActivity.
		menu(main).getContentView().findViewById(R.id.action_login_layout).performClick();
		UserActivity user = next(main, UserActivity.class);
		assertEquals("林小雨", text(user, R.id.username));
		assertEquals("女", text(user, R.id.sex));
		// After loadUser a freshly launched UserActivity shows the same sex, so the stored user
		// survives being reloaded.
		UserManger.getInstance().loadUser(user); // as MyApp does on a restart
		assertEquals("女", text(launch(UserActivity.class, null), R.id.sex));
		// One line joins the user's address with the last login place.
		assertEquals("我的地址：北京   上次登录位置：北京", text(user, R.id.location));
		// One comment and one reply, from the data set up above.
		assertEquals("1", text(user, R.id.pinglun));
		assertEquals("1", text(user, R.id.huifu));
		user.findViewById(R.id.pinglun_layout).performClick();
		// Each row starts ReviewActivity, type 1 for the user's comments and type 2 for replies.
		Intent myComments = shadowOf(user).getNextStartedActivity();
		assertEquals(ReviewActivity.class.getName(), myComments.getComponent().getClassName());
		assertEquals(1, myComments.getIntExtra("type", 0));
		user.findViewById(R.id.huifu_layout).performClick();
		assertEquals(2, shadowOf(user).getNextStartedActivity().getIntExtra("type", 0));

		// Logout clears the user, the saved info and the SDK token, then starts MainActivity
		// again.
		user.findViewById(R.id.exit).performClick();
		assertNull(UserManger.getInstance().getUser(user));
		assertEquals("", PreferencesUtilsTools.getString(user, "value_userinfo"));
		assertNull(CyanHelp.sdk.getAccessToken());
		MainActivity again = next(user, MainActivity.class);
		// The new main screen shows the signed-out name again.
		assertEquals("点击登录", menuName(again));
	}
}
