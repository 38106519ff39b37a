/*
 * Stand-in for XListView (me.maxwin.view), the pull-to-refresh / load-more list of the PLA
 * multi-column library. Here a ListView whose own pull header is the first header view, so it is
 * always adapter position 0 and item i arrives at position i + 1 in item clicks; a load-more footer
 * follows the items. Both are built in code.
 * - startLoadMore() / startLoadMore(boolean) call the listener at once; ismPullLoading() and
 *   ismPullRefreshing() read false while a listener runs and true after it, until stopLoadMore() /
 *   stopRefresh() (a listener that already stopped leaves the state ended).
 * - Pulling the top of the list down past a distance and releasing calls onRefresh(); a tap on the
 *   footer, or a scroll that stops at the end of the list, calls onLoadMore(); both only while
 *   enabled.
 * - setColumnNumber does nothing: items lie in one column.
 */
package me.maxwin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface IXListViewListener2 {
		void onRefresh();

		void onLoadMore(boolean isSearch);
	}

	private IXListViewListener mListViewListener;
	private IXListViewListener2 mListViewListener2;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	/** Counts stopRefresh / stopLoadMore calls, to see whether a listener already ended its action. */
	private int mRefreshStops;
	private int mLoadStops;
	/** The last mode given to startLoadMore(boolean), reused when the footer or a scroll loads more. */
	private boolean mSearch;

	private TextView mHeaderText;
	private TextView mFooterText;
	private int mHeaderHeight;
	private int mPullDistance;
	private float mLastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		// The row views sit in a LinearLayout: ListView wraps a row whose own height is 0, the
		// layout does not.
		LinearLayout header = new LinearLayout(context);
		mHeaderText = newRow(context, "下拉刷新");
		header.addView(mHeaderText);
		setHeaderHeight(0);
		// Added first, so it stays position 0 when callers add their own headers later.
		addHeaderView(header, null, false);
		LinearLayout footer = new LinearLayout(context);
		mFooterText = newRow(context, "加载更多");
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadMore();
			}
		});
		footer.addView(mFooterText);
		addFooterView(footer, null, false);
		// Set on super here, so a caller's own setOnScrollListener replaces this listener and
		// stops load-more when a scroll ends at the list's end. The XListView library instead
		// keeps a caller's listener and forwards events to it.
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					loadMore();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private TextView newRow(Context context, String text) {
		TextView view = new TextView(context);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.GRAY);
		view.setText(text);
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	private void setHeaderHeight(int height) {
		mHeaderHeight = Math.max(height, 0);
		mHeaderText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setXListViewListener2(IXListViewListener2 listener) {
		mListViewListener2 = listener;
	}

	public void setOnItemClickListener(final PLA_AdapterView.OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// parent is always null here, because this list is a plain ListView and not a
				// PLA_AdapterView. The PLA library passes the list itself, so listeners must not
				// read parent.
				listener.onItemClick(null, view, position, id);
			}
		});
	}

	public void setColumnNumber(int columnNumber) {
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public boolean ismEnablePullRefresh() {
		return mEnablePullRefresh;
	}

	public boolean ismEnablePullLoad() {
		return mEnablePullLoad;
	}

	public boolean ismPullRefreshing() {
		return mPullRefreshing;
	}

	public boolean ismPullLoading() {
		return mPullLoading;
	}

	public void startLoadMore() {
		int stops = mLoadStops;
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
		loading(stops);
	}

	public void startLoadMore(boolean isSearch) {
		mSearch = isSearch;
		int stops = mLoadStops;
		if (mListViewListener2 != null) {
			mListViewListener2.onLoadMore(isSearch);
		}
		loading(stops);
	}

	private void loading(int stops) {
		if (stops == mLoadStops) {
			mPullLoading = true;
			mFooterText.setText("正在加载...");
		}
	}

	public void stopLoadMore() {
		mLoadStops++;
		mPullLoading = false;
		mFooterText.setText("加载更多");
	}

	public void stopRefresh() {
		mRefreshStops++;
		mPullRefreshing = false;
		mHeaderText.setText("下拉刷新");
		setHeaderHeight(0);
	}

	private void loadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		if (mListViewListener2 != null) {
			startLoadMore(mSearch);
		} else {
			startLoadMore();
		}
	}

	private void refresh() {
		mHeaderText.setText("正在刷新...");
		setHeaderHeight(mPullDistance);
		int stops = mRefreshStops;
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
		if (mListViewListener2 != null) {
			mListViewListener2.onRefresh();
		}
		if (stops == mRefreshStops) {
			mPullRefreshing = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				setHeaderHeight(mHeaderHeight + (int) (deltaY / 2));
				mHeaderText.setText(mHeaderHeight > mPullDistance ? "松开刷新" : "下拉刷新");
				setSelection(0);
				return true;
			}
			break;
		default:
			mLastY = -1;
			if (!mPullRefreshing && mHeaderHeight > 0) {
				if (mEnablePullRefresh && mHeaderHeight > mPullDistance) {
					refresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
