package com.garmerex.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garmerex.BooksTestBase;
import com.garmerex.R;
import com.garmerex.activity.main.BookCatalogActivity;
import com.garmerex.activity.main.BooksContentActivity;
import com.garmerex.book.SeeBookActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static com.garmerex.book.ReaderTest.chapterName;
import static com.garmerex.book.ReaderTest.tapCentre;
import static com.garmerex.book.ReaderTest.waitLoaded;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The catalog, from the details and from the reader: a tapped chapter opens in the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogTest extends BooksTestBase {

	/** Opens the catalog a started, checks its rows against the server's chapters, taps chapter n. */
	static void chooseChapter(Activity a, int id, int n) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(BookCatalogActivity.class.getName(), started.intent.getComponent().getClassName());
		BookCatalogActivity catalog = launch(BookCatalogActivity.class, started.intent);
		ListView list = (ListView) catalog.findViewById(R.id.listview);
		JSONArray chapters = reply("do=chapters&id=" + id + "&page=1&pagesize=100").getJSONArray("data");
		waitFor("chapter rows", () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == chapters.length());
		pump(50);
		for (int i = 0; i < chapters.length(); i++) {
			assertEquals(chapters.getJSONObject(i).getString("text"), ((TextView) list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list).findViewById(R.id.title)).getText().toString());
		}
		View row = list.getChildAt(n - 1 + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		list.performItemClick(row, list.getPositionForView(row), 0);
		pump(50);
		assertTrue(catalog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(catalog).getResultCode());
		shadowOf(a).receiveResult(started.intent, shadowOf(catalog).getResultCode(), shadowOf(catalog).getResultIntent());
	}

	@Test
	public void aChapterChosenInTheCatalogOpensInTheReaderFromDetailsAndFromTheReader() throws Exception {
		BooksContentActivity d = launch(BooksContentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BooksContentActivity.class).putExtra("id", 1));
		waitFor("book details", () -> find(d, R.id.catalog) != null);
		d.findViewById(R.id.catalog).performClick();
		chooseChapter(d, 1, 3);
		SeeBookActivity read = next(d, SeeBookActivity.class);
		waitLoaded(read);
		assertEquals(api("do=read&id=1&index=3").getString("chaptertitle"), chapterName(read));

		tapCentre(read); // the menu, with the catalog button on its top bar
		assertTrue(read.findViewById(R.id.bar_action3).isShown());
		read.findViewById(R.id.bar_action3).performClick();
		chooseChapter(read, 1, 2);
		waitLoaded(read);
		assertEquals(api("do=read&id=1&index=2").getString("chaptertitle"), chapterName(read));
		assertEquals("1", ((TextView) read.findViewById(R.id.book_c_count)).getText().toString());
	}
}
