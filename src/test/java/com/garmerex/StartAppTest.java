/*
 * Walks the app's first start from the welcome screen through the intro pager to the main screen,
 * checks its title and buttons and saves a screenshot. The welcome screen is then launched a
 * second time to see that it goes straight to the main screen. NATIVE graphics mode makes the
 * drawing real, so the screenshot holds actual pixels.
 */
package com.garmerex;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.garmerex.activity.about.PreferencesUtilsTools;
import com.garmerex.activity.go.FirstAppActivity;
import com.garmerex.activity.go.WelcomeActivity;
import com.garmerex.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start command (README): the launcher screen, the four intro pages on a first run, then the
 * main screen; a later run goes straight from the launcher to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {

	@Test
	public void firstRunShowsIntroThenMainScreen() throws Exception {
		server();
		WelcomeActivity welcome = launch(WelcomeActivity.class, null);
		print(welcome);
		FirstAppActivity first = next(welcome, FirstAppActivity.class);
		print(first);
		ViewPager pager = (ViewPager) first.findViewById(R.id.myviewpager);
		assertEquals(4, pager.getAdapter().getCount());
		// Moving to the last page and pumping lets the pager settle before the button on its page
		// is clicked.
		pager.setCurrentItem(3);
		pump(100);
		((ViewGroup) pager.getChildAt(3)).findViewById(R.id.go_index).performClick();
		MainActivity main = next(first, MainActivity.class);
		// The first-open flag is saved by the time MainActivity starts; the second launch below
		// relies on it to skip the intro.
		assertTrue(PreferencesUtilsTools.get(main, "value_isfirstopen"));
		pump(500);
		// The main screen had 500 ms to finish its start work before its title and buttons are
		// read.
		assertEquals(main.getString(R.string.app_name), title(main));
		// An exact list, so any extra visible text under buttons fails the test.
		assertEquals("[" + main.getString(R.string.value_mybooks) + ", " + main.getString(R.string.value_find) + "]",
				texts(main.findViewById(R.id.buttons)).toString());
		print(main);
		screenshot(main, "main_screen");

		// Same JVM and saved preferences, so this second launch must start MainActivity, not
		// FirstAppActivity.
		WelcomeActivity again = launch(WelcomeActivity.class, null);
		next(again, MainActivity.class);
	}

	private static void print(Activity a) {
		// Prints every visible text, which ends up in the test output next to the server's request
		// log.
		System.out.println("Screen " + a.getClass().getName() + ": "
				+ texts(a.getWindow().getDecorView()));
	}
}
