/*
 * Checks that a chapter picked in the catalog opens in the reader, whether the catalog is started
 * from a book's details or from the reader's menu. chooseChapter plays the catalog's part. It
 * launches the catalog from the intent the caller started for a result and checks every row
 * against the server's chapter list. It then taps one row and hands the catalog's result back to
 * the caller, which opens or moves the reader.
 */
package com.garmerex.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garmerex.BooksTestBase;
import com.garmerex.R;
import com.garmerex.activity.main.BookCatalogActivity;
import com.garmerex.activity.main.BooksContentActivity;
import com.garmerex.book.SeeBookActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static com.garmerex.book.ReaderTest.chapterName;
import static com.garmerex.book.ReaderTest.tapCentre;
import static com.garmerex.book.ReaderTest.waitLoaded;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The catalog, from the details and from the reader: a tapped chapter opens in the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogTest extends BooksTestBase {

	/** The catalog a started lists the server's chapters of book id; tapping chapter n returns it to a. */
	static void chooseChapter(Activity a, int id, int n) throws Exception {
		// The intent a most recently started for a result is taken as the catalog's, so the caller
		// must have tapped its catalog button just before.
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		BookCatalogActivity catalog = launch(BookCatalogActivity.class, started.intent);
		ListView list = (ListView) catalog.findViewById(R.id.listview);
		JSONArray chapters = reply("do=chapters&id=" + id + "&page=1&pagesize=100").getJSONArray("data");
		int head = list.getHeaderViewsCount();
		// Header and footer rows are subtracted so only chapter rows are compared with the
		// server's count.
		waitFor("chapter rows", () -> list.getAdapter().getCount() - head - list.getFooterViewsCount() == chapters.length());
		pump(50);
		for (int i = 0; i < chapters.length(); i++) {
			// Adapter positions are shifted by the header count; with one header, chapter 0 is
			// position 1.
			assertEquals(chapters.getJSONObject(i).getString("text"), text(list.getAdapter().getView(i + head, null, list), R.id.title));
		}
		// n counts from 1: n = 3 with one header and first visible position 0 picks child 3.
		View row = list.getChildAt(n - 1 + head - list.getFirstVisiblePosition());
		list.performItemClick(row, list.getPositionForView(row), 0);
		pump(50);
		assertTrue(catalog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(catalog).getResultCode());
		// The catalog's result intent is delivered to a as its activity result, which is what
		// moves a on to the reader.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(catalog).getResultIntent());
	}

	@Test
	public void aChapterChosenInTheCatalogOpensInTheReaderFromDetailsAndFromTheReader() throws Exception {
		BooksContentActivity d = details(new Intent().putExtra("id", 1));
		d.findViewById(R.id.catalog).performClick();
		chooseChapter(d, 1, 3);
		SeeBookActivity read = next(d, SeeBookActivity.class);
		waitLoaded(read);
		// The api's index is the same 1-based chapter number passed to chooseChapter.
		assertEquals(api("do=read&id=1&index=3").getString("chaptertitle"), chapterName(read));

		tapCentre(read); // the menu, with the catalog button on its top bar
		assertTrue(read.findViewById(R.id.bar_action3).isShown());
		read.findViewById(R.id.bar_action3).performClick();
		chooseChapter(read, 1, 2);
		waitLoaded(read);
		assertEquals(api("do=read&id=1&index=2").getString("chaptertitle"), chapterName(read));
		assertEquals("1", text(read.getWindow().getDecorView(), R.id.book_c_count));
	}
}
