package com.garmerex;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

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
		FirstAppActivity first = next(welcome, FirstAppActivity.class);
		ViewPager pager = (ViewPager) first.findViewById(R.id.myviewpager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		pump(100);
		((android.view.ViewGroup) pager.getChildAt(3)).findViewById(R.id.go_index).performClick();
		MainActivity main = next(first, MainActivity.class);
		assertTrue(PreferencesUtilsTools.get(main, "value_isfirstopen"));
		pump(500);
		TextView title = (TextView) main.findViewById(R.id.bar_title);
		System.out.println("Main screen title: " + title.getText());
		screenshot(main, "main_screen");

		WelcomeActivity again = launch(WelcomeActivity.class, null);
		next(again, MainActivity.class);
	}
}
