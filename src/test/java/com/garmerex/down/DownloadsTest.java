/*
 * Tests download-all from the book details through DownActivity: the button state, the saved
 * download list, the row's status and progress, pause, resume, and the cached chapters. While a
 * synchronized(server()) block holds the lock, chapter replies wait. That freezes the download so
 * the intermediate states can be asserted: list saved, row shown, downloading with partial
 * progress, paused. Outside the locks the chapters finish, and the last block reads a downloaded
 * chapter while replies are held. A second test checks the banner an empty list shows.
 */
package com.garmerex.down;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.garmerex.BooksTestBase;
import com.garmerex.R;
import com.garmerex.activity.main.BooksContentActivity;
import com.garmerex.activity.main.MainActivity;
import com.garmerex.activity.shop.ShopActivity;
import com.garmerex.activity.user_set_other.DownActivity;
import com.garmerex.book.MyProgressBar;
import com.garmerex.book.ReaderTest;
import com.garmerex.book.SeeBookActivity;
import com.garmerex.manger.DownListManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/**
 * Download all, then the downloads screen: progress, status, pause and resume. Holding the stand-in
 * server's lock (it answers api.php in synchronized (this)) keeps chapter replies back meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest extends BooksTestBase {

	/** The row's status and progress, e.g. "正在下载 2/5". */
	static String state(DownActivity d) {
		// The row is reached through the root view of its showload_image, then its status and its
		// count views are joined with a space.
		View row = find(d, R.id.showload_image).getRootView();
		return text(row, R.id.showload_value) + " " + text(row, R.id.showload_size);
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void downloadAllListsTheBookWithItsProgressAndPauseAndResumeWork() throws Exception {
		MainActivity main = launch(MainActivity.class, null);
		BooksContentActivity d = details(new Intent().putExtra("id", 1));
		TextView all = (TextView) d.findViewById(R.id.alldown);
		String title = api("do=book&id=1").getString("title");
		assertEquals(str(R.string.value_alldown), all.getText().toString());
		DownActivity down;
		// Only steps needing no chapter reply are awaited inside this block: the list entry and
		// the row.
		synchronized (server()) {
			all.performClick();
			assertEquals(str(R.string.value_isdown), all.getText().toString());
			assertFalse(all.isEnabled());
			waitFor("download list saved", () -> DownListManger.isEx(1, "s1"));
			((ViewPager) main.findViewById(R.id.myviewpager)).setCurrentItem(1);
			pump(100);
			find(main, R.id.action_xiazai).performClick();
			down = next(main, DownActivity.class);
			waitFor("book row", () -> find(down, R.id.showload_image) != null);
			assertEquals(title, text(find(down, R.id.showload_image).getRootView(), R.id.title));
		}
		ImageView action = (ImageView) find(down, R.id.showload_image);
		MyProgressBar bar = (MyProgressBar) find(down, R.id.progressBar1);
		// a row bound again stops its earlier downloader, whose last report reads "go" for a moment
		waitFor("downloading", () -> state(down).startsWith(str(R.string.value_down_down)));
		synchronized (server()) {
			// Replies are held, so the bar and the count text show the same number of finished
			// chapters, for example 2/5.
			assertEquals(str(R.string.value_down_down) + " " + bar.getProgress() + "/5", state(down));
			assertTrue(action.isEnabled());
			action.performClick(); // pause
			waitFor("paused", () -> state(down).startsWith(str(R.string.value_down_go)));
			assertTrue(bar.getProgress() < 5 && action.isEnabled());
		}
		// With the lock released, resuming runs to the end: the value_down_end status at 5/5 and a
		// disabled button.
		action.performClick(); // resume
		waitFor("all chapters", () -> state(down).equals(str(R.string.value_down_end) + " 5/5"));
		assertFalse(action.isEnabled());
		AQuery aq = new AQuery(down);
		for (int i = 1; i <= 5; i++) {
			// Each chapter's request URL must be in AQuery's file cache, keyed by the exact query
			// order do, index, id.
			assertNotNull(aq.getCachedFile("http://api.readerapp.example/api.php?do=read&index=" + i + "&id=1"));
		}
		String chapter = api("do=read&id=1&index=4").getString("chaptertitle");
		synchronized (server()) { // a downloaded chapter opens without the server
			SeeBookActivity read = ReaderTest.open(1, 4);
			assertEquals(chapter, ReaderTest.chapterName(read));
		}
	}

	@Test
	public void anEmptyDownloadListShowsTheBannerToTheShop() {
		DownActivity down = launch(DownActivity.class, new Intent());
		// With nothing downloaded, DownActivity shows the go_layout banner, and its button opens
		// ShopActivity.
		waitFor("banner", () -> find(down, R.id.go_layout) != null);
		find(down, R.id.go_button).performClick();
		next(down, ShopActivity.class);
	}
}
