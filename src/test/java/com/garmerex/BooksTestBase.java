package com.garmerex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.garmerex.book.DownManger;
import com.garmerex.book.ThemeManger;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * For the book tests: the app's static state (shelf and download keys, running downloads, the live
 * theme, AQuery's store dir) is set back to what a fresh process has, since the test JVM keeps it
 * between tests.
 */
public abstract class BooksTestBase extends AppTest {

	@Before
	public void start() throws Exception {
		server();
		restart();
	}

	/** What a new process has: the app's statics cleared, then MyApp's start (which loads the theme). */
	public static void restart() throws Exception {
		((Map<?, ?>) field("com.garmerex.ass.BooksManger", "map").get(null)).clear();
		((Map<?, ?>) field("com.garmerex.manger.DownListManger", "map").get(null)).clear();
		DownManger.map.clear();
		// AQuery keeps its persistent dir (the shelf, downloads and theme) from the first test's app
		field("com.androidquery.util.AQUtility", "pcacheDir").set(null, null);
		field(ThemeManger.class.getName(), "theme").set(null, null);
		org.robolectric.RuntimeEnvironment.getApplication().onCreate();
		waitFor("theme", () -> ThemeManger.getTheme() != null);
	}

	protected static Field field(String cls, String name) throws Exception {
		Field f = Class.forName(cls).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The first view with this id under v that is shown. */
	public static View find(View v, int id) {
		if (v.getId() == id && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	public static View find(Activity a, int id) {
		return find(a.getWindow().getDecorView(), id);
	}

	/** The server's reply to api.php?q. */
	public static org.json.JSONObject reply(String q) throws Exception {
		try (java.io.InputStream in = new java.net.URL("http://api.readerapp.example/api.php?" + q).openStream()) {
			return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** The "data" object of the server's reply to api.php?q. */
	public static org.json.JSONObject api(String q) throws Exception {
		return reply(q).getJSONObject("data");
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
