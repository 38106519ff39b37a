/*
 * Tests BooksContentActivity, the book details screen. The first test reaches it as a user would,
 * from the pager's second page through a book list row. It compares each field with the book's
 * api() JSON, waits for the cover and adds the book to the shelf. The shelf state is then checked
 * both on the main screen and in a reopened details screen. Other tests open details directly
 * through details() with a search id, an unknown id or a plain id. They check the error toast, the
 * share chooser, and the extras the two reader entries pass to SeeBookActivity.
 */
package com.garmerex.main;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.garmerex.BooksTestBase;
import com.garmerex.R;
import com.garmerex.activity.main.BooksContentActivity;
import com.garmerex.activity.main.BooksListActivity;
import com.garmerex.activity.main.MainActivity;
import com.garmerex.book.SeeBookActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Book details: the info, add to shelf, share and the two ways into the reader. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailsTest extends BooksTestBase {

	@Test
	public void aBookRowOpensItsDetailsAndAddToShelfPutsItOnTheShelf() throws Exception {
		MainActivity main = launch(MainActivity.class, null);
		// The shelf starts empty, which shows the go_layout banner.
		waitFor("empty shelf banner", () -> find(main, R.id.go_layout) != null);
		ViewPager pager = (ViewPager) main.findViewById(R.id.myviewpager);
		pager.setCurrentItem(1);
		pump(100);
		find(main, R.id.action_cainixihuan).performClick();
		BooksListActivity list = next(main, BooksListActivity.class);
		waitFor("book rows", () -> find(list, R.id.main_layout) != null);
		View row = find(list, R.id.main_layout);
		row.performClick();
		BooksContentActivity d = next(list, BooksContentActivity.class);
		waitFor("book info", () -> find(d, R.id.title) != null);
		View v = d.getWindow().getDecorView();
		JSONObject b = api("do=book&id=" + d.getIntent().getIntExtra("id", 0));
		assertEquals(text(row, R.id.title), b.getString("title"));
		assertEquals(b.getString("category") + "-" + b.getString("author"), text(v, R.id.author));
		// keys and ids are parallel: each JSON key is checked against the view at the same
		// position, so both arrays must change together.
		String[] keys = { "title", "status", "tag_name", "last_chapter_title", "summary" };
		int[] ids = { R.id.title, R.id.bookstatus, R.id.tag, R.id.lastname, R.id.content };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(b.getString(keys[i]), text(v, ids[i]));
		}
		ImageView cover = (ImageView) d.findViewById(R.id.imageview);
		waitFor("cover", () -> cover.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 90);

		View add = d.findViewById(R.id.action_image);
		assertTrue(add.isEnabled());
		add.performClick();
		pump(200);
		assertFalse(add.isEnabled()); // shows "on the shelf"
		// Going back twice returns to MainActivity, whose first pager page is the shelf that must
		// now list the book.
		d.back();
		list.back();
		pager.setCurrentItem(0);
		waitFor("shelf row", () -> find(main, R.id.main_layout) != null);
		assertEquals(b.getString("title"), text(find(main, R.id.main_layout), R.id.title));
		find(main, R.id.main_layout).performClick(); // the shelf's row: the details show it added
		BooksContentActivity again = next(main, BooksContentActivity.class);
		waitFor("book info", () -> find(again, R.id.title) != null);
		assertFalse(again.findViewById(R.id.action_image).isEnabled());
	}

	@Test
	public void aSearchIdOpensTheBookAndAnUnknownBookIsReported() throws Exception {
		BooksContentActivity d = details(new Intent().putExtra("search_id", "s4").putExtra("search_key", "k4"));
		// The search id s4 resolves to book 4, whose title must show, with no error toast.
		assertEquals(api("do=book&id=4").getString("title"), text(d.findViewById(R.id.layout_one), R.id.title));
		assertNull(toast());
		details(new Intent().putExtra("id", 999));
		// An id the server does not know ends in the value_error_nofindbook toast.
		assertEquals(d.getString(R.string.value_error_nofindbook), toast());
	}

	@Test
	public void shareOffersTheBookAndReadNowAndLatestChapterOpenTheReader() throws Exception {
		BooksContentActivity d = details(new Intent().putExtra("id", 5));
		d.findViewById(R.id.bar_action3).performClick();
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("book_5"));

		d.findViewById(R.id.nowread).performClick(); // the saved position, else chapter 1 (ReaderTest)
		SeeBookActivity read = next(d, SeeBookActivity.class);
		assertEquals(5, read.getIntent().getIntExtra("id", 0));
		// "Read now" passes an index below 1, the case where the reader picks the saved position
		// or chapter 1.
		assertTrue(read.getIntent().getIntExtra("index", 0) < 1);
		d.findViewById(R.id.lastname_layout).performClick();
		read = next(d, SeeBookActivity.class);
		// The latest-chapter row passes the book's chapter_num as the index.
		assertEquals(api("do=book&id=5").getInt("chapter_num"), read.getIntent().getIntExtra("index", 0));
	}
}
