/*
 * Covers a shop book row: tapping it opens the book's details with its id and title, and its add
 * button puts the book on the shelf. The test reaches the featured list through the main screen's
 * shop button. It finds rows by walking up from a title view to the row root. It then goes back to
 * main and switches tabs so the shelf list shows the added book.
 */
package com.garmerex.shop;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmerex.R;
import com.garmerex.activity.main.BooksContentActivity;
import com.garmerex.activity.main.MainActivity;
import com.garmerex.activity.shop.ShopActivity;
import com.garmerex.ass.BooksManger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import me.maxwin.view.XListView;

import static org.junit.Assert.assertEquals;

/** A book row (Adapter_lxf_mybook.initData): a tap opens the book, its add button shelves it. */
@RunWith(RobolectricTestRunner.class)
public class BookRowTest extends ListsAppTest {

	/** BooksManger's shelf index is static: a book shelved by an earlier test would count as shelved. */
	@Before
	@After
	public void forgetShelvedBooks() throws Exception {
		// Clears BooksManger's static map field by reflection; if the field is renamed this throws
		// NoSuchFieldException before the test body runs.
		java.lang.reflect.Field f = BooksManger.class.getDeclaredField("map");
		f.setAccessible(true);
		((Map<?, ?>) f.get(null)).clear();
	}

	@Test
	public void rowOpensBookAndAddButtonShelvesIt() {
		server();
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(R.id.bar_action2).performClick();
		ShopActivity shop = next(main, ShopActivity.class);
		LinearLayout picks = (LinearLayout) shop.findViewById(R.id.tap_tuijian_layout);
		// Waits for 逐光号, the row the add step needs, before either row is looked up.
		waitFor("featured books", () -> text(picks, "逐光号") != null);

		View row = text(picks, "青云剑歌");
		// Climbs from the title text to the row root, main_layout, whose click opens the book.
		while (row.getId() != R.id.main_layout) {
			row = (View) row.getParent();
		}
		// The row shows the category and the author joined by a dash.
		assertEquals("玄幻-楚山行", ((TextView) row.findViewById(R.id.author)).getText().toString());
		row.performClick();
		BooksContentActivity book = next(shop, BooksContentActivity.class);
		assertEquals(1, book.getIntent().getIntExtra("id", 0));
		assertEquals("青云剑歌", book.getIntent().getStringExtra("title"));
		waitFor("book details", () -> "玄幻-楚山行".equals(((TextView) book.findViewById(R.id.author)).getText().toString()));

		View add = text(picks, "逐光号");
		while (add.getId() != R.id.main_layout) {
			add = (View) add.getParent();
		}
		add.findViewById(R.id.action_image).performClick();
		pump(300);
		shop.onBackPressed();
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.buttons);
		// Switching away and back makes the shelf tab show what was added.
		tabs.getChildAt(1).performClick();
		tabs.getChildAt(0).performClick();
		XListView shelf = (XListView) main.findViewById(0);
		waitFor("shelved book", () -> titles(shelf).contains("逐光号"));
		// With the index cleared, the one added book is the only shelf item.
		assertEquals(1, items(shelf).getCount());
	}
}
