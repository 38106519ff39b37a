package com.garmerex.book;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garmerex.BooksTestBase;
import com.garmerex.R;
import com.garmerex.activity.about.PreferencesUtilsTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** The reader: pages, page turns, chapters, menu, themes and the saved position. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest extends BooksTestBase {

	public static SeeBookActivity open(int id, int index) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SeeBookActivity.class);
		i.putExtra("id", id);
		i.putExtra("index", index);
		SeeBookActivity a = launch(SeeBookActivity.class, i);
		waitLoaded(a);
		return a;
	}

	public static void waitLoaded(SeeBookActivity a) {
		pump(50);
		waitFor("chapter pages", () -> a.findViewById(R.id.show_load).getVisibility() == View.GONE);
		pump(50);
	}

	public static ViewFlipper flipper(SeeBookActivity a) {
		return (ViewFlipper) a.findViewById(R.id.viewFlipper);
	}

	static TextView page(SeeBookActivity a) {
		return (TextView) flipper(a).getCurrentView();
	}

	public static String chapterName(SeeBookActivity a) {
		return ((TextView) a.findViewById(R.id.book_c_name)).getText().toString();
	}

	static String counter(SeeBookActivity a) {
		return ((TextView) a.findViewById(R.id.book_c_count)).getText() + ""
				+ ((TextView) a.findViewById(R.id.book_c_count_all)).getText();
	}

	/** A touch on the page going through the points given (x, y pairs), 10 ms apart. */
	public static void touch(SeeBookActivity a, float... xy) {
		long t = SystemClock.uptimeMillis();
		for (int k = 0; k < xy.length; k += 2) {
			int action = k == 0 ? MotionEvent.ACTION_DOWN
					: k == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + k * 5, action, xy[k], xy[k + 1], 0);
			flipper(a).dispatchTouchEvent(e);
			e.recycle();
		}
		pump(50);
	}

	static void tapRight(SeeBookActivity a) {
		touch(a, 300, 300, 300, 300);
	}

	static void tapLeft(SeeBookActivity a) {
		touch(a, 20, 300, 20, 300);
	}

	public static void tapCentre(SeeBookActivity a) {
		touch(a, 160, 235, 160, 235);
	}

	/** The chapter's text as the server sends it, without markup and white space. */
	static String chapter(int id, int index) throws Exception {
		return flat(api("do=read&id=" + id + "&index=" + index).getString("content").replaceAll("<[^>]+>", ""));
	}

	static String flat(CharSequence s) {
		return s.toString().replaceAll("[\\s\\u00a0]", "");
	}

	/**
	 * Shows every page of the chapter in turn from the first, checks that its text fits the page,
	 * and returns the pages' texts joined.
	 */
	static String readAllPages(SeeBookActivity a) {
		ViewFlipper f = flipper(a);
		while (f.getDisplayedChild() > 0) {
			tapLeft(a);
		}
		StringBuilder all = new StringBuilder();
		int n = f.getChildCount();
		for (int p = 0; p < n; p++) {
			pump(30);
			TextView page = page(a);
			assertEquals((p + 1) + "/" + n, counter(a));
			String text = page.getText().toString();
			int last = text.replaceAll("[\\s\\u00a0]+$", "").length() - 1;
			Layout layout = page.getLayout();
			int inner = page.getHeight() - page.getCompoundPaddingTop() - page.getCompoundPaddingBottom();
			assertTrue("page " + p + " overflows", layout.getLineBottom(layout.getLineForOffset(last)) <= inner);
			all.append(text);
			if (p < n - 1) {
				tapRight(a);
				assertEquals((p + 2) + "/" + n, counter(a));
			}
		}
		return all.toString();
	}

	@Test
	public void pagesSplitALongChapterAndJoinBackToIt() throws Exception {
		SeeBookActivity a = open(11, 1);
		assertEquals("1/" + flipper(a).getChildCount(), counter(a));
		int pages = flipper(a).getChildCount();
		assertTrue(pages > 1);
		assertEquals(chapter(11, 1), flat(readAllPages(a)));

		// bigger letters and lines: more pages, still the whole text
		tapCentre(a);
		a.findViewById(R.id.theme_font_big).performClick();
		waitLoaded(a);
		a.findViewById(R.id.theme_space_big).performClick();
		waitLoaded(a);
		tapCentre(a);
		assertNotEquals(View.VISIBLE, a.findViewById(R.id.bottom_layout).getVisibility());
		assertEquals(a.getResources().getDimension(R.dimen.dp_read_font_big), page(a).getTextSize(), 0.01);
		assertEquals(a.getResources().getDimension(R.dimen.dp_read_space_big), page(a).getLineSpacingExtra(), 0.01);
		assertTrue(flipper(a).getChildCount() > pages);
		String all = readAllPages(a);
		assertEquals(chapter(11, 1), flat(all));
		assertTrue(chapter(11, 1).endsWith(flat(page(a).getText())));
	}

	@Test
	public void tapsAndFlingsTurnPagesAndChaptersAndTheCentreShowsTheMenu() throws Exception {
		SeeBookActivity a = open(1, 1);
		String first = chapterName(a);
		int n = flipper(a).getChildCount();
		tapLeft(a);
		assertEquals(a.getString(R.string.value_isfirst), toast());
		assertEquals("1/" + n, counter(a));
		tapRight(a);
		assertEquals("2/" + n, counter(a));
		touch(a, 100, 300, 180, 300, 260, 300); // fling to the right: back a page
		assertEquals("1/" + n, counter(a));
		touch(a, 260, 300, 180, 300, 100, 300); // fling to the left: on a page
		assertEquals("2/" + n, counter(a));
		for (int p = 2; p < n; p++) {
			tapRight(a);
		}
		tapRight(a); // past the last page: chapter 2 from its first page
		waitLoaded(a);
		assertNotEquals(first, chapterName(a));
		assertTrue(chapter(1, 2).startsWith(flat(page(a).getText())));
		assertTrue(counter(a).startsWith("1/"));
		tapLeft(a); // before the first page: chapter 1 on its last page
		waitLoaded(a);
		assertEquals(first, chapterName(a));
		assertEquals(n + "/" + n, counter(a));
		assertTrue(chapter(1, 1).endsWith(flat(page(a).getText())));

		View menu = a.findViewById(R.id.bottom_layout), top = a.findViewById(R.id.top_layout);
		assertFalse(menu.isShown() || top.isShown());
		tapCentre(a);
		assertTrue(menu.isShown() && top.isShown());
		tapRight(a); // any tap closes the menu first
		assertFalse(menu.isShown() || top.isShown());
		assertEquals(n + "/" + n, counter(a));
	}

	@Test
	public void themeFontSpacingAndAnimationChangeThePagesAndSurviveARestart() throws Exception {
		SeeBookActivity a = open(2, 1);
		int pages = flipper(a).getChildCount();
		tapRight(a); // page animation 1 slides the old page out only
		assertNull(flipper(a).getInAnimation());
		assertNotNull(flipper(a).getOutAnimation());
		tapCentre(a);
		ViewGroup themes = (ViewGroup) a.findViewById(R.id.layout_bottom_theme);
		List<View> swatches = new ArrayList<View>();
		collect(themes, swatches);
		assertEquals(5, swatches.size());
		swatches.get(4).performClick();
		waitLoaded(a);
		assertEquals(a.getColor(R.color.qindou_theme_font_5), page(a).getCurrentTextColor());
		a.findViewById(R.id.theme_font_small).performClick();
		waitLoaded(a);
		a.findViewById(R.id.theme_space_small).performClick();
		waitLoaded(a);
		assertTrue(flipper(a).getChildCount() <= pages);
		a.findViewById(R.id.theme_anim_2).performClick();
		waitLoaded(a);
		tapCentre(a);
		tapLeft(a); // page animation 2 also slides the new page in
		assertNotNull(flipper(a).getInAnimation());
		pump(300);

		restart();
		a = open(2, 1);
		assertEquals(a.getColor(R.color.qindou_theme_font_5), page(a).getCurrentTextColor());
		assertEquals(a.getColor(R.color.qindou_theme_bg_5), ((android.graphics.drawable.ColorDrawable) flipper(a).getBackground()).getColor());
		assertEquals(a.getResources().getDimension(R.dimen.dp_read_font_small), page(a).getTextSize(), 0.01);
		assertEquals(a.getResources().getDimension(R.dimen.dp_read_space_small), page(a).getLineSpacingExtra(), 0.01);
		assertEquals(2, ThemeManger.getTheme().getAnim());
	}

	static void collect(View v, List<View> out) {
		if (v instanceof ImageView) {
			out.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	@Test
	public void thePositionIsSavedAndReadingResumesThereAfterARestart() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SeeBookActivity.class);
		i.putExtra("id", 3);
		i.putExtra("index", -1); // "read now" with nothing saved: chapter 1
		SeeBookActivity a = launch(SeeBookActivity.class, i);
		waitLoaded(a);
		assertTrue(chapter(3, 1).startsWith(flat(page(a).getText())));
		for (int p = flipper(a).getChildCount(); p > 0; p--) {
			tapRight(a);
		}
		waitLoaded(a);
		tapRight(a);
		String shown = page(a).getText().toString(), count = counter(a);
		assertTrue(chapter(3, 2).contains(flat(shown)));
		waitFor("saved position", () -> "2=1".equals(PreferencesUtilsTools.getString(RuntimeEnvironment.getApplication(), "saveBookKey=3")));

		restart();
		a = launch(SeeBookActivity.class, i);
		waitLoaded(a);
		assertEquals(shown, page(a).getText().toString());
		assertEquals(count, counter(a));
	}
}
