package com.garmerex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import stub.server.ApiServer;

import static org.junit.Assert.assertTrue;

/**
 * Shared by the tests: one stand-in server per test JVM, looper pumping while the app waits for
 * replies, and following the activity the app starts next.
 */
public abstract class AppTest {
	private static ApiServer server;

	/**
	 * Each Robolectric sandbox (e.g. another GraphicsMode) loads its own copy of this class: the
	 * server last started in the JVM is kept in the system properties, and a sandbox whose server
	 * is not that one stops it and starts its own on the same address.
	 */
	public static synchronized ApiServer server() {
		Object last = System.getProperties().get("stub.server");
		if (server == null || last != server) {
			if (last != null) {
				try {
					last.getClass().getMethod("stop").invoke(last);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
			server = ApiServer.start();
			System.getProperties().put("stub.server", server);
		}
		return server;
	}

	/** Idles the main looper until cond holds; fails after 15 s. */
	public static void waitFor(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Idles the main looper for ms of real time (lets timers and network threads run). */
	public static void pump(long ms) {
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

	/** Starts an activity as the system would, through create, start, resume and visible. */
	public static <T extends Activity> T launch(Class<T> c, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(c, intent);
		return controller.setup().get();
	}

	/** The next activity that a started, of class c, launched with the intent a sent. */
	public static <T extends Activity> T next(Activity a, Class<T> c) {
		waitFor("start of " + c.getSimpleName(), () -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = Shadows.shadowOf(a).getNextStartedActivity();
		assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(c.getName()));
		return launch(c, intent);
	}

	/** Draws the activity's window into a PNG under target/. */
	public static void screenshot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
