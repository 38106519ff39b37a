/*
 * Tests keyword search. openSearch reaches SearchActivity through the main screen's search icon,
 * and search types a keyword and taps the search button. The results land in an XListView read
 * with ListsAppTest's helpers. A "tag" extra fills the hint and searches at launch; empty input is
 * refused, and a keyword with no match is reported once.
 */
package com.garmerex.shop;

import android.content.Intent;
import android.widget.EditText;

import com.garmerex.R;
import com.garmerex.activity.main.MainActivity;
import com.garmerex.activity.main.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import me.maxwin.view.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Search by keyword: typed after the title bar's search icon, or passed as "tag". */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ListsAppTest {

	static SearchActivity openSearch() {
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(R.id.bar_action1).performClick();
		return next(main, SearchActivity.class);
	}

	static void search(SearchActivity s, String keyword) {
		((EditText) s.findViewById(R.id.action_et)).setText(keyword);
		s.findViewById(R.id.action_yes).performClick();
	}

	@Test
	public void typedKeywordListsMatches() {
		server();
		SearchActivity s = openSearch();
		XListView list = (XListView) s.findViewById(R.id.listview);
		search(s, "剑");
		waitRows(list, 2);
		// Lets the rows settle after the count is reached, before titles are read.
		pump(300);
		assertEquals(Arrays.asList("青云剑歌", "烟雨江南剑"), titles(list));
	}

	@Test
	public void tagExtraSearchesAtOnce() {
		server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
		intent.putExtra("tag", "柳如烟");
		SearchActivity s = launch(SearchActivity.class, intent);
		// The tag becomes the hint, not the text.
		assertEquals("柳如烟", ((EditText) s.findViewById(R.id.action_et)).getHint().toString());
		XListView list = (XListView) s.findViewById(R.id.listview);
		waitRows(list, 1);
		pump(300);
		assertEquals(Arrays.asList("深宫月"), titles(list));
	}

	@Test
	public void emptyInputIsRefusedAndNoMatchIsReported() {
		server();
		SearchActivity s = openSearch();
		XListView list = (XListView) s.findViewById(R.id.listview);
		search(s, "");
		assertEquals("请输入", ShadowToast.getTextOfLatestToast());
		// The refused input field is given an animation.
		assertNotNull(s.findViewById(R.id.action_et).getAnimation());
		pump(500);
		// No later toast replaced the refusal, and no rows were loaded.
		assertEquals("请输入", ShadowToast.getTextOfLatestToast());
		assertEquals(0, items(list).getCount());

		int toasts = ShadowToast.shownToastCount();
		String log = printed(() -> {
			search(s, "不存在的书");
			waitFor("not-found message", () -> "没有找到相关的书".equals(ShadowToast.getTextOfLatestToast()));
			pump(500);
		});
		// Counts the occurrences of do=search in the printed output: exactly one search request
		// went out.
		assertEquals(1, log.split("do=search", -1).length - 1);
		// Exactly one new toast, the not-found message.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(0, items(list).getCount());
	}
}
