/*
 * Robolectric tests of activities that only explicit intents reach: the gender choice with and
 * without the "only" extra, the bug report, the directory fix text and the activity list. Each
 * test launches its screen and acts through clicks or pressBack. It then checks toasts, finishing,
 * result intents, the next started activity and saved preferences. MyApp.issex is static, so the
 * gender tests set it before launching, and its later value then shows what the screen did. The
 * place picker tests in this package reuse pressBack.
 */
package com.garmerex.unstarted;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmerex.AppTest;
import com.garmerex.R;
import com.garmerex.activity.about.MyApp;
import com.garmerex.activity.about.PreferencesUtilsTools;
import com.garmerex.activity.crash.BugReportActivity;
import com.garmerex.activity.crash.FixDirectoryActivity;
import com.garmerex.activity.go.SelectActivity;
import com.garmerex.activity.main.MainActivity;
import com.garmerex.activity.main.MyActivityListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens that nothing in the app starts, each started by an explicit intent as the README tells:
 * gender choice, bug report, directory fix and the activity list.
 */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest extends AppTest {

	private static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/** The Back key as the window hands it to the activity: down, then up. */
	static void pressBack(Activity a) {
		// Both events go through dispatchKeyEvent, so handling on key down and the framework's
		// Back handling on key up both get their turn.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void genderChoiceOpensMainScreen() {
		server();
		// Set to false first, so the true read below shows that the choice set it.
		MyApp.issex = false;
		SelectActivity select = launch(SelectActivity.class, intent(SelectActivity.class));
		// without "only" the Back key is swallowed: the choice must be made
		pressBack(select);
		pump(100);
		assertFalse(select.isFinishing());
		// The woman choice opens MainActivity and sets both the first-open and the gender
		// preference to true.
		select.findViewById(R.id.action_woman).performClick();
		next(select, MainActivity.class);
		assertTrue(MyApp.issex);
		assertTrue(PreferencesUtilsTools.get(select, "value_isfirstopen"));
		assertTrue(PreferencesUtilsTools.get(select, "value_issex"));
	}

	@Test
	public void genderChoiceOnlyReturnsTheChoice() {
		MyApp.issex = true;
		SelectActivity select = launch(SelectActivity.class, intent(SelectActivity.class).putExtra("only", true));
		select.findViewById(R.id.action_man).performClick();
		pump(100);
		// The man choice shows value_shengxiao as a toast, finishes with RESULT_OK with "only"
		// echoed back, and starts no activity.
		assertEquals(select.getString(R.string.value_shengxiao), ShadowToast.getTextOfLatestToast());
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertTrue(shadowOf(select).getResultIntent().getBooleanExtra("only", false));
		assertNull(shadowOf(select).getNextStartedActivity());
		// the choice is saved, but MyApp.issex is set only on the way to the main screen
		assertFalse(PreferencesUtilsTools.get(select, "value_issex"));
		assertTrue(MyApp.issex);
		assertTrue(PreferencesUtilsTools.get(select, "value_isfirstopen"));
	}

	@Test
	public void bugReportShowsTraceAndCloses() {
		String trace = "java.lang.IllegalStateException: boom\n\tat com.garmerex.X.y(X.java:1)";
		BugReportActivity report = launch(BugReportActivity.class,
				intent(BugReportActivity.class).putExtra(BugReportActivity.STACKTRACE, trace));
		TextView text = (TextView) report.findViewById(R.id.report_text);
		// The app name, the version, the error message string and the trace are joined with no
		// separator between them.
		assertEquals("书城阅读" + "1.0" + report.getString(R.string.value_error_message) + trace, text.getText().toString());
		// Send shows a toast and finishes the screen. Cancel also finishes it; it is tried on a
		// second launch because this one is already finishing.
		report.findViewById(R.id.send_report).performClick();
		pump(100);
		assertEquals("这里进行发送错误到后台", ShadowToast.getTextOfLatestToast());
		assertTrue(report.isFinishing());

		BugReportActivity again = launch(BugReportActivity.class,
				intent(BugReportActivity.class).putExtra(BugReportActivity.STACKTRACE, trace));
		again.findViewById(R.id.cancel_report).performClick();
		pump(100);
		assertTrue(again.isFinishing());
	}

	@Test
	public void directoryFixShowsItsText() {
		FixDirectoryActivity fix = launch(FixDirectoryActivity.class, intent(FixDirectoryActivity.class));
		TextView text = (TextView) fix.findViewById(R.id.books_directory_fix_text);
		assertEquals(fix.getString(R.string.value_directory_fix), text.getText().toString());
		assertEquals(View.VISIBLE, text.getVisibility());
	}

	/**
	 * The tabs ask GET_CHECK (the version check, p/pc/uid/type added); the stand-in answers it with
	 * the version record, its parser makes a Bean_lxf_version, and Adapter_lxf_mybook casts each row
	 * to Bean_lxf_mybook: the first row drawn ends the screen (left as written).
	 */
	@Test
	public void activityListTabsLoadTheVersionRecordAndFail() {
		server();
		ActivityController<MyActivityListActivity> c = Robolectric.buildActivity(MyActivityListActivity.class,
				intent(MyActivityListActivity.class).putExtra("uid", 1));
		// The waitFor condition never holds, so the block can end only by the ClassCastException
		// raised when the first row is drawn.
		ClassCastException e = assertThrows(ClassCastException.class, () -> {
			c.setup();
			waitFor("the first row of the 书架 tab", () -> false);
		});
		assertTrue(e.getMessage(), e.getMessage().contains("Bean_lxf_version cannot be cast"));
		// The activity object survives the failure, so its header can still be checked: two
		// labelled tabs, with the first selected (disabled).
		MyActivityListActivity list = c.get();
		LinearLayout buttons = (LinearLayout) list.findViewById(R.id.buttons);
		assertEquals("书架", ((TextView) buttons.getChildAt(0)).getText().toString());
		assertEquals("发现", ((TextView) buttons.getChildAt(1)).getText().toString());
		assertFalse(buttons.getChildAt(0).isEnabled());
		assertTrue(buttons.getChildAt(1).isEnabled());
		// With two tabs the indicator line is half the screen width, for example 240 on a
		// 480-pixel screen.
		int width = list.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width / 2, list.findViewById(R.id.my_activity_line).getLayoutParams().width);
	}

	@Test
	public void activityListBackTwiceExits() {
		server();
		// not made visible, so no row is drawn
		ActivityController<MyActivityListActivity> c = Robolectric.buildActivity(MyActivityListActivity.class,
				intent(MyActivityListActivity.class).putExtra("uid", 1));
		// postCreate(null) runs as for a first start with no saved state.
		MyActivityListActivity list = c.create().start().postCreate(null).resume().get();
		// The first Back only shows a toast and leaves the activity running, as the check after
		// the 100 ms pump shows.
		pressBack(list);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		pump(100);
		assertFalse(list.isFinishing());
		SecurityManager old = System.getSecurityManager();
		// Turns System.exit into a SecurityException so the test JVM keeps running.
		// checkPermission allows everything else, including putting the old manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The second Back, soon after the first, calls System.exit(0), and the message carries
			// that status.
			SecurityException exit = assertThrows(SecurityException.class, () -> pressBack(list));
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Restored even when an assertion fails, so later tests run under the usual manager.
			System.setSecurityManager(old);
		}
		// finish() ran before the exit call, since the activity is finishing even though exit
		// threw.
		assertTrue(list.isFinishing());
	}
}
