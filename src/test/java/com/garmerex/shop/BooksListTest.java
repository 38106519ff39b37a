/*
 * Opens the discovery tab's guess-you-like list from the main screen. It checks the list's title
 * and first rows, and that the list is a single page with neither load-more nor pull-refresh left
 * on.
 */
package com.garmerex.shop;

import android.widget.LinearLayout;

import com.garmerex.R;
import com.garmerex.activity.main.BooksListActivity;
import com.garmerex.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import me.maxwin.view.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Book lists the discovery tab opens (tag, section and topic lists start from the shop: ShopTest). */
@RunWith(RobolectricTestRunner.class)
public class BooksListTest extends ListsAppTest {

	@Test
	public void guessYouLikeListsOnePage() {
		server();
		MainActivity main = launch(MainActivity.class, null);
		((LinearLayout) main.findViewById(R.id.buttons)).getChildAt(1).performClick();
		// Tab 1 is the discovery tab, where this button opens the guess list.
		main.findViewById(R.id.action_cainixihuan).performClick();
		BooksListActivity guess = next(main, BooksListActivity.class);
		assertEquals("猜你喜欢", title(guess));
		XListView list = (XListView) guess.findViewById(R.id.listview);
		// Exactly ten books, with no load still running.
		waitRows(list, 10);
		assertEquals(Arrays.asList("最后的城市", "逐光号", "烟雨江南剑"), titles(list).subList(0, 3));
		// one page only: neither load-more nor pull-refresh stays on
		assertFalse(tapFooter(list));
		assertFalse(list.ismEnablePullRefresh());
	}
}
