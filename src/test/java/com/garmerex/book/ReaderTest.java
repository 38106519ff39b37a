/*
 * Exercises SeeBookActivity, the chapter reader, which lays a chapter out as one TextView per page
 * inside a ViewFlipper. A test opens it with a book id and chapter index and waits until show_load
 * is gone. It then drives the reader with touch events dispatched straight to the flipper, and
 * reads the position from the counter views. Expected text comes from api(), stripped of tags and
 * all white space so it compares with the pages however lines wrap. restart() lets the theme and
 * position tests check what is kept. open, waitLoaded and chapterName are public because other
 * test classes reuse them.
 */
package com.garmerex.book;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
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

import static org.junit.Assert.*;

/** The reader: pages, page turns, chapters, menu, themes and the saved position. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest extends BooksTestBase {

	/**
	 * The id and index extras pass through unchanged; the tests use index -1 for "read now".
	 */
	public static SeeBookActivity open(int id, int index) {
		SeeBookActivity a = launch(SeeBookActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SeeBookActivity.class).putExtra("id", id).putExtra("index", index));
		waitLoaded(a);
		return a;
	}

	public static void waitLoaded(SeeBookActivity a) {
		// The pumps around the wait give the load time to begin before show_load is tested, and
		// the new pages time to settle after it hides.
		pump(50);
		waitFor("chapter pages", () -> a.findViewById(R.id.show_load).getVisibility() == View.GONE);
		pump(50);
	}

	static ViewFlipper flipper(SeeBookActivity a) {
		return (ViewFlipper) a.findViewById(R.id.viewFlipper);
	}

	static TextView page(SeeBookActivity a) {
		return (TextView) flipper(a).getCurrentView();
	}

	public static String chapterName(SeeBookActivity a) {
		return text(a, R.id.book_c_name);
	}

	static String counter(SeeBookActivity a) {
		// The two views joined read "p/n", for example "2/7" on the second of seven pages.
		return text(a, R.id.book_c_count) + text(a, R.id.book_c_count_all);
	}

	/** A touch on the page through the points (x, y pairs) given. */
	static void touch(SeeBookActivity a, float... xy) {
		press(a, xy);
		pump(50);
	}

	/** The touch's events only, with nothing run after them. */
	static void press(SeeBookActivity a, float... xy) {
		// All events share one down time. Event k is stamped k*5 ms later, so successive points
		// are 10 ms apart: six floats give DOWN at t, MOVE at t+10 and UP at t+20, and four floats
		// give DOWN then UP. With a single point only DOWN is sent. Nothing is pumped, so callers
		// can queue a fling while a chapter is still loading.
		long t = SystemClock.uptimeMillis();
		for (int k = 0; k < xy.length; k += 2) {
			flipper(a).dispatchTouchEvent(MotionEvent.obtain(t, t + k * 5, k == 0 ? MotionEvent.ACTION_DOWN
					: k == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xy[k], xy[k + 1], 0));
		}
	}

	/** A tap in the right (x 300) or left (x 20) third: the next or previous page. */
	static void tap(SeeBookActivity a, float x) {
		touch(a, x, 300, x, 300);
	}

	public static void tapCentre(SeeBookActivity a) {
		touch(a, 160, 235, 160, 235);
	}

	/** The chapter's text as the server sends it, without markup and white space. */
	static String chapter(int id, int index) throws Exception {
		return flat(api("do=read&id=" + id + "&index=" + index).getString("content").replaceAll("<[^>]+>", ""));
	}

	static String flat(CharSequence s) {
		// Java's \s does not match the non-breaking space U+00A0 by default, so it is listed on
		// its own.
		return s.toString().replaceAll("[\\s\\u00a0]", "");
	}

	/** Turns through the chapter from its first page; each page's text must fit it. The texts joined. */
	static String readAllPages(SeeBookActivity a) {
		// Left taps only move back while the displayed child is above 0, so the rewind never
		// crosses into the previous chapter.
		while (flipper(a).getDisplayedChild() > 0) {
			tap(a, 20);
		}
		StringBuilder all = new StringBuilder();
		int n = flipper(a).getChildCount();
		for (int p = 1; p <= n; p++) {
			assertEquals(p + "/" + n, counter(a));
			TextView page = page(a);
			String text = page.getText().toString();
			Layout l = page.getLayout();
			// Trailing blanks are trimmed first, so the line checked is the one holding the last
			// visible character. Its bottom must lie inside the height left after the top and
			// bottom compound padding.
			int end = l.getLineBottom(l.getLineForOffset(text.replaceAll("[\\s\\u00a0]+$", "").length() - 1));
			assertTrue("page " + p + " overflows", end <= page.getHeight() - page.getCompoundPaddingTop() - page.getCompoundPaddingBottom());
			all.append(text);
			// The last page gets no right tap, which would load the next chapter.
			if (p < n) {
				tap(a, 300);
			}
		}
		return all.toString();
	}

	@Test
	public void pagesSplitALongChapterAndJoinBackToIt() throws Exception {
		SeeBookActivity a = open(11, 1);
		int pages = flipper(a).getChildCount();
		assertTrue(pages > 1);
		assertEquals(chapter(11, 1), flat(readAllPages(a)));

		tapCentre(a); // bigger letters and lines: more pages, still the whole text
		// The first centre tap opens the menu that holds the theme buttons; the one after the
		// changes closes it again.
		a.findViewById(R.id.theme_font_big).performClick();
		waitLoaded(a);
		a.findViewById(R.id.theme_space_big).performClick();
		waitLoaded(a);
		tapCentre(a);
		assertTrue(flipper(a).getChildCount() > pages);
		assertEquals(chapter(11, 1), flat(readAllPages(a)));
		// After the re-read the reader stands on the last page, which must end the chapter.
		assertTrue(chapter(11, 1).endsWith(flat(page(a).getText())));
	}

	@Test
	public void tapsAndFlingsTurnPagesAndChaptersAndTheCentreShowsTheMenu() throws Exception {
		SeeBookActivity a = open(1, 1);
		String first = chapterName(a);
		int n = flipper(a).getChildCount();
		tap(a, 20);
		// A left tap on the first page of chapter 1 has no earlier chapter to open: it toasts
		// value_isfirst and stays on page 1.
		assertEquals(a.getString(R.string.value_isfirst), toast());
		assertEquals("1/" + n, counter(a));
		tap(a, 300);
		assertEquals("2/" + n, counter(a));
		touch(a, 100, 300, 180, 300, 260, 300); // fling to the right: back a page
		assertEquals("1/" + n, counter(a));
		touch(a, 260, 300, 180, 300, 100, 300); // fling to the left: on a page
		assertEquals("2/" + n, counter(a));
		// From page 2, n-2 right taps reach page n.
		for (int p = 2; p < n; p++) {
			tap(a, 300);
		}
		press(a, 300, 300, 300, 300); // past the last page: chapter 2 from its first page
		press(a, 260, 300, 180, 300, 100, 300); // a fling while it loads finds no page
		waitLoaded(a);
		// The fling queued during the load turned nothing: the next chapter still shows its first
		// page.
		assertNotEquals(first, chapterName(a));
		assertTrue(chapter(1, 2).startsWith(flat(page(a).getText())));
		assertTrue(counter(a).startsWith("1/"));
		tap(a, 20); // before the first page: chapter 1 on its last page
		waitLoaded(a);
		assertEquals(first, chapterName(a));
		assertEquals(n + "/" + n, counter(a));
		assertTrue(chapter(1, 1).endsWith(flat(page(a).getText())));

		View menu = a.findViewById(R.id.bottom_layout), top = a.findViewById(R.id.top_layout);
		assertFalse(menu.isShown() || top.isShown());
		tapCentre(a);
		assertTrue(menu.isShown() && top.isShown());
		tap(a, 300); // any tap closes the menu first
		assertFalse(menu.isShown() || top.isShown());
		assertEquals(n + "/" + n, counter(a));
	}

	@Test
	public void themeFontSpacingAndAnimationChangeThePagesAndSurviveARestart() throws Exception {
		SeeBookActivity a = open(2, 1);
		int pages = flipper(a).getChildCount();
		// With the default page animation 1, a turn sets only an out animation on the flipper.
		tap(a, 300); // page animation 1 slides the old page out only
		assertNull(flipper(a).getInAnimation());
		assertNotNull(flipper(a).getOutAnimation());
		tapCentre(a);
		// The theme buttons in layout_bottom_theme carry the ids 0 and up, so id 4 is the fifth.
		a.findViewById(R.id.layout_bottom_theme).findViewById(4).performClick(); // the 5th colour theme
		waitLoaded(a);
		assertEquals(a.getColor(R.color.qindou_theme_font_5), page(a).getCurrentTextColor());
		a.findViewById(R.id.theme_font_small).performClick();
		waitLoaded(a);
		a.findViewById(R.id.theme_space_small).performClick();
		waitLoaded(a);
		// Smaller letters and line spacing fit at least as much on a page, so the page count can
		// only stay the same or drop.
		assertTrue(flipper(a).getChildCount() <= pages);
		a.findViewById(R.id.theme_anim_2).performClick();
		waitLoaded(a);
		tapCentre(a);
		tap(a, 20); // page animation 2 also slides the new page in
		assertNotNull(flipper(a).getInAnimation());
		// Lets the slide finish before restart().
		pump(300);

		restart();
		a = open(2, 1);
		assertEquals(a.getColor(R.color.qindou_theme_font_5), page(a).getCurrentTextColor());
		assertEquals(a.getColor(R.color.qindou_theme_bg_5), ((ColorDrawable) flipper(a).getBackground()).getColor());
		// Sizes are compared as floats with a 0.01 tolerance against the dimension resources.
		assertEquals(a.getResources().getDimension(R.dimen.dp_read_font_small), page(a).getTextSize(), 0.01);
		assertEquals(a.getResources().getDimension(R.dimen.dp_read_space_small), page(a).getLineSpacingExtra(), 0.01);
		assertEquals(2, ThemeManger.getTheme().getAnim());
	}

	@Test
	public void thePositionIsSavedAndReadingResumesThereAfterARestart() throws Exception {
		SeeBookActivity a = open(3, -1); // "read now" with nothing saved: chapter 1
		assertTrue(chapter(3, 1).startsWith(flat(page(a).getText())));
		// n taps from the first page: n-1 reach the last page, and the nth opens chapter 2. After
		// that load, one more tap shows chapter 2's second page.
		for (int p = flipper(a).getChildCount(); p > 0; p--) {
			tap(a, 300);
		}
		waitLoaded(a);
		tap(a, 300);
		String shown = page(a).getText().toString(), count = counter(a);
		assertTrue(chapter(3, 2).contains(flat(shown)));
		// The saved value read at this point, on chapter 2's second page, is "2=1"; the key is
		// built from the book id.
		waitFor("saved position", () -> "2=1".equals(PreferencesUtilsTools.getString(a, "saveBookKey=3")));

		restart();
		SeeBookActivity again = open(3, -1);
		// After a restart, "read now" with a saved position opens that exact page: the same text
		// and the same counter.
		assertEquals(shown, page(again).getText().toString());
		assertEquals(count, counter(again));
	}
}
