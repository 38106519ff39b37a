/*
 * Helpers for reading XListView book lists the way a user sees them. items unwraps the header and
 * footer so counts cover books only. rows and titles draw each book row fresh through the adapter,
 * and waitRows waits for a count with no load in progress. tapFooter and pullDown drive the
 * load-more footer and pull-to-refresh.
 */
package com.garmerex.shop;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garmerex.AppTest;
import com.garmerex.R;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/** Reading and working the app's book lists as a user sees them. */
abstract class ListsAppTest extends AppTest {

	static ListAdapter items(XListView lv) {
		// The XListView wraps the book adapter with its header and footer; the unwrapped adapter
		// leaves them out of counts.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** The row views of the list, drawn by its adapter. */
	static List<View> rows(XListView lv) {
		List<View> out = new ArrayList<>();
		for (int i = 0; i < items(lv).getCount(); i++) {
			// A null convertView draws a new view for each row, so rows off screen are read too.
			out.add(items(lv).getView(i, null, lv));
		}
		return out;
	}

	/** The title of each row. */
	static List<String> titles(XListView lv) {
		List<String> out = new ArrayList<>();
		for (View row : rows(lv)) {
			out.add(((TextView) row.findViewById(R.id.title)).getText().toString());
		}
		return out;
	}

	/** Waits until the list holds n rows and no load is running. */
	static void waitRows(XListView lv, int n) {
		// Both loading flags must be clear as well, so a count reached mid-load is not taken as
		// final.
		waitFor(n + " rows", () -> items(lv).getCount() == n && !lv.ismPullLoading() && !lv.ismPullRefreshing());
	}

	/** Taps the list's load-more footer; false when the footer is hidden. */
	static boolean tapFooter(XListView lv) {
		ListAdapter all = lv.getAdapter();
		// The footer sits at the full adapter's last position; its first child is the part hidden
		// when there is nothing more to load.
		View footer = ((ViewGroup) all.getView(all.getCount() - 1, null, lv)).getChildAt(0);
		if (footer.getVisibility() != View.VISIBLE) {
			return false;
		}
		footer.performClick();
		return true;
	}

	/** Pulls the top of the list down well past the refresh distance and lets go. */
	static void pullDown(XListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		// Eight moves from y 100 to 450: a 400 pixel drag from the press at 50.
		for (int y = 100; y <= 450; y += 50) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 450, 0));
	}
}
