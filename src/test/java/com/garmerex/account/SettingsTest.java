/*
 * Drives the settings screen, the in-app page browser and the version check with Robolectric,
 * reaching each screen by clicks as a user would and taking each started activity from next().
 * SetManger is a singleton whose state outlives one test's application, so the @Before reload
 * makes every test start from what the preferences hold. The helpers launch, next, pump, waitFor,
 * server and stopServer come from AppTest, and menu and overlay come from AccountTest. pump and
 * waitFor give replies and page changes time to land before each assertion.
 */
package com.garmerex.account;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.garmerex.AppTest;
import com.garmerex.R;
import com.garmerex.activity.about.PreferencesUtilsTools;
import com.garmerex.activity.browse.BrowseActivity;
import com.garmerex.activity.go.FirstAppActivity;
import com.garmerex.activity.go.WelcomeActivity;
import com.garmerex.activity.main.MainActivity;
import com.garmerex.activity.user_set_other.SetActivity;
import com.garmerex.manger.SetManger;
import com.umeng.fb.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.garmerex.account.AccountTest.overlay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, the page browser and the version check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

	/** Statics outlive each test's app here; a new process loads the setting from the preferences. */
	@Before
	public void freshSettings() {
		SetManger.getInstance().loadset(RuntimeEnvironment.getApplication());
	}

	/**
	 * Reads the resource id that the wifi switch's drawable was created from, through
	 * Robolectric's drawable shadow, so switchon and switchoff can be told apart without comparing
	 * images.
	 */
	static int wifiIcon(SetActivity set) {
		return shadowOf(((ImageView) set.findViewById(R.id.set_wifi)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingsRowsWork() {
		server();
		MainActivity main = launch(MainActivity.class, null);
		// Opens settings from the popup that AccountTest.menu returns; next() yields the
		// SetActivity that this click started.
		AccountTest.menu(main).getContentView().findViewById(R.id.action_shezhi).performClick();
		SetActivity set = next(main, SetActivity.class);
		// The switch starts off after the @Before reload. One click turns it on and writes the
		// setting as JSON under value_setinfo, so the stored string must match exactly.
		assertEquals(R.drawable.switchoff, wifiIcon(set));
		set.findViewById(R.id.set_wifi).performClick();
		assertEquals(R.drawable.switchon, wifiIcon(set));
		assertEquals("{\"iswifi\":true}", PreferencesUtilsTools.getString(set, "value_setinfo"));

		set.findViewById(R.id.set_huanying).performClick();
		FirstAppActivity first = next(set, FirstAppActivity.class);
		ViewPager pager = (ViewPager) first.findViewById(R.id.myviewpager);
		// The go_index button sits on the intro's fourth child view; pump lets the pager settle
		// before that child is searched.
		pager.setCurrentItem(3);
		pump(100);
		((ViewGroup) pager.getChildAt(3)).findViewById(R.id.go_index).performClick();
		waitFor("intro closes", first::isFinishing);
		// Opened from settings, the intro only finishes: no activity starts after it, and
		// value_isfirstopen is cleared.
		assertNull(shadowOf(first).peekNextStartedActivity());
		assertFalse(PreferencesUtilsTools.get(first, "value_isfirstopen"));

		set.findViewById(R.id.set_guanyu).performClick();
		BrowseActivity about = next(set, BrowseActivity.class);
		assertEquals(set.getString(R.string.app_guanyu_url),
				shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());

		set.findViewById(R.id.set_yijian).performClick();
		// The feedback row is checked by the class name of the started intent, since that activity
		// belongs to a library.
		assertEquals(FeedbackActivity.class.getName(),
				shadowOf(set).getNextStartedActivity().getComponent().getClassName());

		set.findViewById(R.id.set_genxin).performClick();
		// The overlay is shown while the update request runs and hidden once the answer arrives.
		// Only then does the AlertDialog with the version title and release notes exist.
		assertEquals(View.VISIBLE, overlay(set).getVisibility());
		waitFor("update answer", () -> overlay(set).getVisibility() == View.GONE);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1.0", shadowOf(update).getTitle().toString());
		assertEquals("新增附近书友，看看身边的人在读什么；阅读页可设置翻页动画；修复若干已知问题。",
				shadowOf(update).getMessage().toString());

		// With the server stopped, the same click must end in the timeout toast and still hide the
		// overlay, so the failure path clears it too.
		stopServer();
		set.findViewById(R.id.set_genxin).performClick();
		waitFor("update time out", () -> "连接超时".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, overlay(set).getVisibility());
	}

	@Test
	public void wifiSwitchSurvivesARestart() {
		server();
		SetActivity set = launch(SetActivity.class, null);
		set.findViewById(R.id.set_wifi).performClick();
		// loadset rereads the preference as a new process would. The icon in the next SetActivity
		// therefore proves the value was written, not just kept in memory; the second toggle
		// checks the off state the same way.
		SetManger.getInstance().loadset(set);
		SetActivity again = launch(SetActivity.class, null);
		assertEquals(R.drawable.switchon, wifiIcon(again));
		again.findViewById(R.id.set_wifi).performClick();
		SetManger.getInstance().loadset(set);
		assertEquals(R.drawable.switchoff, wifiIcon(launch(SetActivity.class, null)));
	}

	@Test
	public void bookListButtonBrowsesItsPage() {
		server();
		MainActivity main = launch(MainActivity.class, null);
		((ViewPager) main.findViewById(R.id.myviewpager)).setCurrentItem(1);
		pump(100);
		main.findViewById(R.id.action_shumu).performClick();
		BrowseActivity browse = next(main, BrowseActivity.class);
		assertEquals("http://www.baidu.com", shadowOf((WebView) browse.findViewById(R.id.webView)).getLastLoadedUrl());
		browse.findViewById(R.id.bar_back).performClick();
		waitFor("browser closes", browse::isFinishing);
	}

	@Test
	public void versionCheckTellsOfANewerVersionOncePerRun() {
		server();
		WelcomeActivity welcome = launch(WelcomeActivity.class, null);
		pump(500);
		// The splash itself shows no dialog within 500 ms. The check runs once FirstAppActivity
		// has started.
		assertNull("the splash does not check", ShadowAlertDialog.getLatestAlertDialog());
		next(welcome, FirstAppActivity.class);
		waitFor("version dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains("新增附近书友"));
		assertTrue(message, message.contains("http://api.readerapp.example/download/reader-1.1.0.apk"));

		// Opening another screen later in the same run shows no second dialog: the latest dialog
		// is still the same object.
		launch(SetActivity.class, null);
		pump(500);
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
