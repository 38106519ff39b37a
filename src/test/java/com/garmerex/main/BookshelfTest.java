/*
 * Drives the shelf tab end to end. startMain opens the main screen and waits for either the empty
 * banner or a book row. addToShelf shelves a book from its details screen and returns the server's
 * title for it, and shelf reads the row titles back. The test checks four things: an empty shelf
 * leads to the shop, later books list first, books survive restart(), and deleting goes through a
 * confirm popup.
 */
package com.garmerex.main;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.garmerex.BooksTestBase;
import com.garmerex.R;
import com.garmerex.activity.main.BooksContentActivity;
import com.garmerex.activity.main.MainActivity;
import com.garmerex.activity.shop.ShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The bookshelf tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfTest extends BooksTestBase {

	static MainActivity startMain() {
		MainActivity main = launch(MainActivity.class, null);
		// Either view counts as loaded: go_layout is the empty shelf's banner and main_layout a
		// book row, so this returns for both an empty and a filled shelf.
		waitFor("shelf loaded", () -> find(main, R.id.go_layout) != null || find(main, R.id.main_layout) != null);
		pump(50);
		return main;
	}

	/** The titles the shelf tab (the list with the tab's position as id) lists, top down. */
	static List<String> shelf(MainActivity main) {
		ViewGroup list = (ViewGroup) main.findViewById(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only children with a title view are book rows; anything else in the list is skipped.
			if (list.getChildAt(i).findViewById(R.id.title) != null) {
				titles.add(text(list.getChildAt(i), R.id.title));
			}
		}
		return titles;
	}

	static String addToShelf(int id) throws Exception {
		BooksContentActivity d = details(new Intent().putExtra("id", id));
		d.findViewById(R.id.action_image).performClick();
		pump(100);
		d.back();
		// The title comes from the server rather than the screen, so shelf checks compare against
		// the server's data.
		return api("do=book&id=" + id).getString("title");
	}

	@Test
	public void theShelfListsItsBooksAfterEveryStartAndDeleteAsksFirst() throws Exception {
		MainActivity main = startMain();
		assertTrue(shelf(main).isEmpty());
		find(main, R.id.go_layout).performClick(); // empty: the banner leads to the shop
		next(main, ShopActivity.class);

		String first = addToShelf(6), second = addToShelf(7);
		restart();
		main = startMain();
		assertNull(find(main, R.id.go_layout));
		// Newest first: book 7, added last, heads the list.
		assertEquals(List.of(second, first), shelf(main));

		View delete = find(main, R.id.action_image);
		assertTrue(delete.isEnabled());
		delete.performClick();
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(confirm.isShowing());
		assertEquals(main.getString(R.string.value_delete_message), text(confirm.getContentView(), R.id.show_content));
		// Cancel must leave both rows in place.
		confirm.getContentView().findViewById(R.id.action_cancel).performClick();
		pump(100);
		assertEquals(List.of(second, first), shelf(main));
		delete.performClick();
		// The popup fetched after the first tap is used again here, so this relies on the same
		// window being shown for the second delete. The top row, book 7, is the one removed.
		confirm.getContentView().findViewById(R.id.action_yes).performClick();
		pump(100);
		assertEquals(List.of(first), shelf(main));

		// A fresh start shows the deletion was stored, not only drawn.
		restart();
		assertEquals(List.of(first), shelf(startMain()));
	}
}
