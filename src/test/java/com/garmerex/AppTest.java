/*
 * Static helpers for the Robolectric tests. server starts one ApiServer and keeps its stop action
 * in a system property, so every sandbox in the JVM sees which server holds the port. waitFor and
 * pump idle the main looper in real time, so replies that network threads post get delivered.
 * launch and next drive activities through their lifecycle and follow the intents they start, and
 * the view helpers walk the view tree to read or find texts.
 */
package com.garmerex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.ApiServer;

import static org.junit.Assert.assertTrue;

/**
 * Shared by the tests: one stand-in server per test JVM, looper pumping while the app waits for
 * replies, and following the activity the app starts next.
 */
public abstract class AppTest {
	/**
	 * Kept per sandbox, since each sandbox loads this class anew; stop is the stop action of the
	 * server this sandbox started.
	 */
	private static ApiServer server;
	private static Runnable stop;
	/**
	 * Robolectric loads AppTest (and ApiServer) once per sandbox, and tests with another config
	 * (e.g. native graphics) run in another sandbox of the same JVM: the live server's stop action
	 * is kept in this JVM-wide slot, so a sandbox can take the port over.
	 */
	private static final String LIVE = "stub.server.live";

	public static synchronized ApiServer server() {
		// Restarts when this sandbox has no server or when the JVM-wide slot holds another
		// sandbox's action, or nothing after stopServer, because only one server can hold the
		// port; != works since the slot holds the very same Runnable object.
		if (server == null || System.getProperties().get(LIVE) != stop) {
			stopServer();
			server = ApiServer.start();
			// The method reference makes one Runnable that is both kept in stop and put in the
			// slot, so the identity check above matches only this sandbox's server.
			stop = server::stop;
			System.getProperties().put(LIVE, stop);
		}
		return server;
	}

	/** Stops the stand-in server (the app then gets no reply); the next server() starts it again. */
	public static synchronized void stopServer() {
		// Removing before running means a second stopServer finds nothing and does not stop twice;
		// it stops whichever sandbox's server is live, not only this one's.
		Runnable live = (Runnable) System.getProperties().remove(LIVE);
		if (live != null) {
			live.run();
		}
		server = null;
	}

	/** Idles the main looper until cond holds; fails after 15 s. */
	public static void waitFor(String what, BooleanSupplier cond) {
		// The condition is checked after each idle, so one that already holds returns after a
		// single idle with no sleep.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			// Timing out fails an assertion, so the test stops with the awaited name in the
			// message.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				// The short sleep gives background threads real time to post their results before
				// the next idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Idles the main looper for ms of real time (lets timers and network threads run). */
	public static void pump(long ms) {
		// do-while idles at least once, even for 0 ms.
		long end = System.currentTimeMillis() + ms;
		do {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
	}

	/** What is printed (the server prints each request it gets) while run runs. */
	public static String printed(Runnable run) {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// Autoflush sends every println to the buffer at once; finally puts the old stream back
		// even when run throws.
		System.setOut(new PrintStream(log, true));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		return log.toString();
	}

	/** Starts an activity as the system would, through create, start, resume and visible. */
	public static <T extends Activity> T launch(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The next activity that a started, of class c, launched with the intent a sent. */
	public static <T extends Activity> T next(Activity a, Class<T> c) {
		// Peeking does not consume the intent; getNextStartedActivity then takes it off the queue,
		// so a second next on the same activity waits for a new start.
		waitFor("start of " + c.getSimpleName(), () -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = Shadows.shadowOf(a).getNextStartedActivity();
		// Fails with the started component in the message when the activity started another class.
		assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(c.getName()));
		return launch(c, intent);
	}

	/** Draws the activity's window into a PNG under target/. */
	public static void screenshot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		// At least 1×1, because createBitmap rejects a zero width or height, which a window not
		// yet laid out has.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist; FileOutputStream does not create it.
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The texts of the visible, non-empty TextViews under v (v itself visible), in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		// A hidden view hides its whole subtree, so its children are not visited either.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Depth-first with each parent before its children, so the list follows the order of the
		// view tree.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The visible TextView under v with exactly this text. */
	public static TextView text(View v, String s) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Whole-text match; the first match in depth-first order wins, and null means no visible
		// view has that text.
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = text(((ViewGroup) v).getChildAt(i), s);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The text of the activity's TextView with this id. */
	public static String text(Activity a, int id) {
		// Expects the id to name a TextView in the activity's layout.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen's own title bar text. */
	public static String title(Activity a) {
		return text(a, R.id.bar_title);
	}

	/** Waits for child to close and hands its result to parent, as the system does. */
	public static void returnResult(Activity parent, Activity child) {
		// The result is read only once the child is finishing, so it holds what the child set
		// before closing; the child's own launch intent lets the parent's shadow match the result
		// to the request that started it.
		waitFor("close of " + child.getClass().getSimpleName(), child::isFinishing);
		Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(),
				Shadows.shadowOf(child).getResultIntent());
	}
}
