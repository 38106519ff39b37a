/*
 * Base for the book tests. Before each test it makes sure the server runs, clears the app's static
 * state and runs the application's onCreate again, waiting until a theme is loaded. Reflection
 * reaches private static fields in app and AQuery classes by name, so renaming one of those fields
 * breaks every test at setup. The other helpers find shown views, open the details screen and read
 * the server's JSON replies directly.
 */
package com.garmerex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.callback.BitmapAjaxCallback;
import com.garmerex.activity.main.BooksContentActivity;
import com.garmerex.book.DownManger;
import com.garmerex.book.ThemeManger;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;

/** For the book tests: each test starts as a new process would (the test JVM keeps statics). */
public abstract class BooksTestBase extends AppTest {

	@Before
	public void start() throws Exception {
		// The server is started first, before restart runs the app's onCreate.
		server();
		restart();
	}

	/**
	 * What a new process has: shelf and download keys, running downloads, the live theme,
	 * AQuery's store dir (kept from the first test's app) and its images in memory and in flight
	 * (their callbacks died with the last test's looper) cleared; then MyApp's start.
	 */
	public static void restart() throws Exception {
		((Map<?, ?>) field("com.garmerex.ass.BooksManger", "map").get(null)).clear();
		((Map<?, ?>) field("com.garmerex.manger.DownListManger", "map").get(null)).clear();
		// Cleared in place rather than replaced, so code holding these maps keeps the same, now
		// empty, objects.
		DownManger.map.clear();
		field("com.androidquery.util.AQUtility", "pcacheDir").set(null, null);
		field(ThemeManger.class.getName(), "theme").set(null, null);
		// clearCache empties the bitmap caches; queueMap is private, so it is reached by
		// reflection and emptied the same way.
		BitmapAjaxCallback.clearCache();
		((Map<?, ?>) field(BitmapAjaxCallback.class.getName(), "queueMap").get(null)).clear();
		// Called directly on the existing application object, so its setup runs again over the
		// cleared state.
		RuntimeEnvironment.getApplication().onCreate();
		// The theme field was cleared above, so waiting until getTheme is not null shows that this
		// part of the start has finished.
		waitFor("theme", () -> ThemeManger.getTheme() != null);
	}

	static Field field(String cls, String name) throws Exception {
		// getDeclaredField finds only fields declared in that class itself, not inherited ones;
		// setAccessible lets private ones be read and written.
		Field f = Class.forName(cls).getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The first view with this id under v that is shown. */
	public static View find(View v, int id) {
		// isShown also needs every ancestor visible and the view attached, so a visible view
		// inside a hidden parent is skipped.
		if (v.getId() == id && v.isShown()) {
			return v;
		}
		// The instanceof test sits in the loop condition, so a plain view just ends the loop with
		// no children visited.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), id);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	public static View find(Activity a, int id) {
		return find(a.getWindow().getDecorView(), id);
	}

	public static String text(View v, int id) {
		// Uses findViewById, so unlike find it does not care whether the view is shown.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The details screen started with these extras, once it shows the book (or a toast). */
	public static BooksContentActivity details(Intent extras) {
		// Reset first so a toast left from an earlier screen cannot end the wait at once.
		ShadowToast.reset();
		BooksContentActivity d = launch(BooksContentActivity.class,
				extras.setClass(RuntimeEnvironment.getApplication(), BooksContentActivity.class));
		// Either the title being shown or any toast ends the wait, so the caller has to check
		// which of the two happened.
		waitFor("book details", () -> find(d, R.id.title) != null || toast() != null);
		return d;
	}

	/** The server's reply to api.php?q. */
	public static JSONObject reply(String q) throws Exception {
		// Reads the whole body and parses it as one JSON object; a body that is not a JSON object
		// throws JSONException.
		try (InputStream in = new URL("http://api.readerapp.example/api.php?" + q).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	public static JSONObject api(String q) throws Exception {
		// The object under the data key; getJSONObject throws when data is missing or not an
		// object.
		return reply(q).getJSONObject("data");
	}

	public static String toast() {
		// Null when no toast has been shown since the last reset.
		return ShadowToast.getTextOfLatestToast();
	}
}
