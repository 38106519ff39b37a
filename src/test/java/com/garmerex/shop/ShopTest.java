/*
 * Robolectric tests of the shop screen that the main screen's second bar action opens. Each test
 * calls server() (or stopServer()) before openShop, switches tabs with tab or the ViewPager, and
 * waits for rows. It then taps headers, tags, rows or list footers and checks that a
 * BooksListActivity comes up with the expected title and rows. The tab index doubles as the view
 * id of that tab's XListView, and tab and the topics check rely on this.
 */
package com.garmerex.shop;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.garmerex.R;
import com.garmerex.activity.adapter.Adapter_lxf_zhuanti;
import com.garmerex.activity.main.BooksListActivity;
import com.garmerex.activity.main.MainActivity;
import com.garmerex.activity.shop.ShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.maxwin.view.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shop (title bar 书城 on the main screen): featured, ranking, categories, topics. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends ListsAppTest {

	/**
	 * Clicks bar_action2 on a freshly launched MainActivity and takes the activity it starts,
	 * which must be a ShopActivity.
	 */
	static ShopActivity openShop() {
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(R.id.bar_action2).performClick();
		return next(main, ShopActivity.class);
	}

	/**
	 * Clicks the i-th tab button, then looks the list up by the plain id i. For tab 0 the result
	 * is unused, and a null from findViewById casts without error.
	 */
	static XListView tab(ShopActivity shop, int i) {
		((LinearLayout) shop.findViewById(R.id.buttons)).getChildAt(i).performClick();
		return (XListView) shop.findViewById(i);
	}

	@Test
	public void featuredShowsSectionsThatOpenBookLists() {
		server();
		ShopActivity shop = openShop();
		View page = shop.findViewById(R.id.layout_one);
		// The featured page fills asynchronously; children in tap_nvsheng_tag_layout show that its
		// data was bound.
		waitFor("featured sections", () -> ((LinearLayout) shop.findViewById(R.id.tap_nvsheng_tag_layout)).getChildCount() > 0);
		List<String> shown = texts(page);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("编辑推荐", "青云剑歌", "经典必读", "孤城刀客",
				"男生频道", "夜行者", "热血", "星际", "女生频道", "糖分超标", "甜宠", "青春")));
		// Once loaded, the loading view is removed from the hierarchy, not only hidden.
		assertEquals(null, shop.findViewById(R.id.layoutload_loading));

		// a section header opens the section's list, which pages
		shop.findViewById(R.id.tap_nansheng).performClick();
		BooksListActivity section = next(shop, BooksListActivity.class);
		assertEquals("男生频道", title(section));
		XListView list = (XListView) section.findViewById(R.id.listview);
		// The section's first page holds 10 rows; one footer tap appends a second page of a single
		// row, so the count reaches 11.
		waitRows(list, 10);
		assertEquals(Arrays.asList("青云剑歌", "星河问道", "夜行者"), titles(list).subList(0, 3));
		assertTrue(tapFooter(list));
		waitRows(list, 11);
		assertEquals("糖分超标", titles(list).get(10));

		((View) text(page, "江湖").getParent()).performClick();
		// peek leaves the intent queued, so next below still finds the same BooksListActivity; the
		// tag text travels as the "tag" extra.
		Intent tag = Shadows.shadowOf(shop).peekNextStartedActivity();
		assertEquals("江湖", tag.getStringExtra("tag"));
		BooksListActivity byTag = next(shop, BooksListActivity.class);
		assertEquals("江湖", title(byTag));
		XListView tagList = (XListView) byTag.findViewById(R.id.listview);
		waitRows(tagList, 2);
		assertEquals(Arrays.asList("孤城刀客", "烟雨江南剑"), titles(tagList));
	}

	@Test
	public void featuredOffersRetryWhenServerIsDown() {
		stopServer();
		ShopActivity shop = openShop();
		waitFor("retry offer", () -> shop.findViewById(R.id.layoutload_click) != null
				&& shop.findViewById(R.id.layoutload_click).isShown());
		assertFalse(shop.findViewById(R.id.layoutload_loading).isShown());
		server();
		((View) shop.findViewById(R.id.layoutload_click).getParent()).performClick();
		// The retry click shows the loading view at once, before any reply; once the data is in,
		// the retry view is gone from the hierarchy.
		assertTrue(shop.findViewById(R.id.layoutload_loading).isShown());
		waitFor("featured sections", () -> text(shop.findViewById(R.id.layout_one), "青云剑歌") != null);
		assertEquals(null, shop.findViewById(R.id.layoutload_click));
	}

	@Test
	public void rankingLoadsOncePagesAndRefreshes() {
		server();
		ShopActivity shop = openShop();
		XListView top = tab(shop, 1);
		// The selected tab's button is disabled, so the disabled state marks the current tab.
		assertFalse(((LinearLayout) shop.findViewById(R.id.buttons)).getChildAt(1).isEnabled());
		waitRows(top, 10);
		assertEquals(Arrays.asList("樱花落在操场", "云端之上", "孤城刀客"), titles(top).subList(0, 3));
		// back to featured and again: the tab keeps its rows and does not load again
		tab(shop, 0);
		tab(shop, 1);
		// A second visit must start no pull load and keep the same 10 rows.
		pump(300);
		assertFalse(top.ismPullLoading());
		assertEquals(10, items(top).getCount());

		// The footer tap appends a page of only 2 rows, so the count goes from 10 to 12.
		assertTrue(tapFooter(top));
		waitRows(top, 12);
		assertEquals(Arrays.asList("烟雨江南剑", "最后的城市"), titles(top).subList(10, 12));
		// the short page was the last: no more rows, none twice
		tapFooter(top);
		pump(300);
		assertEquals(12, items(top).getCount());

		// Pulling down drops all 12 rows and reloads the first page of 10 from the top.
		pullDown(top);
		waitRows(top, 10);
		assertEquals("樱花落在操场", titles(top).get(0));
	}

	@Test
	public void categoriesAndTopicsOpenTheirBookLists() {
		server();
		ShopActivity shop = openShop();
		XListView cats = tab(shop, 2);
		waitRows(cats, 6);
		// All 6 categories arrive in one page, so this footer tap adds none.
		tapFooter(cats);
		pump(300);
		assertEquals(6, items(cats).getCount());
		// A category row shows its name, its book count and three tags; each tag opens its own
		// list, as the 职场 tap below shows.
		View xuanhuan = rows(cats).get(0);
		assertEquals(Arrays.asList("玄幻", "共2本书", "热血", "修真", "奇幻"), texts(xuanhuan));
		xuanhuan.findViewById(R.id.tap).performClick();
		BooksListActivity byCat = next(shop, BooksListActivity.class);
		XListView list = (XListView) byCat.findViewById(R.id.listview);
		waitRows(list, 2);
		assertEquals(Arrays.asList("青云剑歌", "星河问道"), titles(list));
		text(rows(cats).get(1), "职场").performClick();
		BooksListActivity byTag = next(shop, BooksListActivity.class);
		assertEquals("职场", title(byTag));
		waitRows((XListView) byTag.findViewById(R.id.listview), 1);

		// a swipe to the topics
		((ViewPager) shop.findViewById(R.id.myviewpager)).setCurrentItem(3);
		// Setting the pager's page directly also disables button 3, so the button state follows
		// the pager and not only button clicks.
		assertFalse(((LinearLayout) shop.findViewById(R.id.buttons)).getChildAt(3).isEnabled());
		XListView topics = (XListView) shop.findViewById(3);
		waitRows(topics, 3);
		rows(topics).get(0).findViewById(R.id.main_layout).performClick();
		BooksListActivity topic = next(shop, BooksListActivity.class);
		assertEquals("热血少年的修行之路", title(topic));
		XListView books = (XListView) topic.findViewById(R.id.listview);
		waitRows(books, 4);
		assertEquals(Arrays.asList("青云剑歌", "星河问道", "孤城刀客", "烟雨江南剑"), titles(books));

		// a row view bound again after the topics came in another order opens its new topic
		Adapter_lxf_zhuanti<?> topicRows = (Adapter_lxf_zhuanti<?>) items(topics);
		// A row is made with no convertView and, after the list is reversed, handed back as
		// convertView, as a recycling ListView would. The click must open the topic bound last,
		// here the former third topic, so the row's listener must not keep the topic from its
		// first binding.
		View row = topicRows.getView(0, null, topics);
		Collections.reverse(topicRows.list);
		topicRows.notifyDataSetChanged();
		topicRows.getView(0, row, topics).findViewById(R.id.main_layout).performClick();
		assertEquals("仰望星空·科幻专场", title(next(shop, BooksListActivity.class)));
	}
}
