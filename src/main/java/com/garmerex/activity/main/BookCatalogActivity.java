/*
 * Lists a book's catalog entries fetched over HTTP and returns the chosen entry to the caller. The
 * intent supplies id, title, a down flag and a book. init() starts the first load, and the request
 * in load() reports to handler, which removes duplicate entries, disables both pull gestures and
 * refreshes the adapter. Picking a row puts "index" and "id" on the intent and returns RESULT_OK
 * through back(). While down is set, back() instead asks whether to save the book to the download
 * list, and any DownManger is stopped on exit.
 */
package com.garmerex.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.evsalix.HTTP_Controller;
import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.adapter.Adapter_lxf_catalog;
import com.garmerex.bean.Bean_lxf_catalog;
import com.garmerex.bean.Bean_lxf_mybook;
import com.garmerex.book.DownManger;
import com.garmerex.book.MyProgressBar;
import com.garmerex.http.HTTP_JSON_QD;
import com.garmerex.http.HTTP_TYPE_QD;
import com.garmerex.manger.DownListManger;
import com.garmerex.tool.LayerShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class BookCatalogActivity extends BaseActivity {

	private XListView listview;
	private String TAG = "BookCatalogActivity";
	protected int id;
	private String title;
	private Adapter_lxf_catalog<Bean_lxf_catalog> adapter_alr;
	private List<Bean_lxf_catalog> list = new ArrayList<Bean_lxf_catalog>();
	private int pageIndex = 1;
	/**
	 * With pageSize at Integer.MAX_VALUE, one request asks for the whole catalog, and the page
	 * arithmetic in handler keeps pageIndex at 1.
	 */
	private int pageSize = Integer.MAX_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_layout_bookcatalog);
		initData();
		initView();
		initAction();
	}

	private void initAction() {
		adapter_alr = new Adapter_lxf_catalog<Bean_lxf_catalog>(context, list);
		listview.setAdapter(adapter_alr);

		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Load-more is switched off before a refresh. The list is cleared and reloaded
				// from page 1 only when the view then reports load-more as off.
				listview.setPullLoadEnable(false);
				if (!listview.ismEnablePullLoad()) {
					list.clear();
					pageIndex = 1;
					load();
				}
			}

			private void load() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("id", id);
				params.put("page", pageIndex);
				params.put("pagesize", pageSize);
				HTTP_Controller.getList(new HTTP_JSON_QD(), context, handler, list, HTTP_TYPE_QD.GET_CATALOG_LIST(), true,
						params);
			}

			@Override
			public void onLoadMore() {
				// Mirrors onRefresh: pull-to-refresh is turned off and load() runs only once the
				// view reports it as off. The list is not cleared here.
				listview.setPullRefreshEnable(false);
				if (!listview.ismEnablePullRefresh()) {
					load();
				}
			}
		});

		listview.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
				System.out.println("position:" + position);
				// The code treats position 0 as no catalog row, so positions are shifted by one:
				// tapping position 3 returns the id of list.get(2).
				if (position >= 1) {
					Bean_lxf_catalog blt = list.get(position - 1);
					getIntent().putExtra("index", blt.getId());
					getIntent().putExtra("id", BookCatalogActivity.this.id);
					back();
				}
			}
		});
	}

	@Override
	public void back() {
		// During a download, back asks for confirmation first; otherwise it returns RESULT_OK
		// and stops any download manager.
		if (down) {
			showExit(listview);
		} else {
			super.back();
			// The result intent is the launching intent, which carries the "index" and "id" extras
			// put there by the row click.
			setResult(RESULT_OK, getIntent());
			System.out.println("back:");
			if (dm != null) {
				dm.stop();
			}
		}
	};

	private void initView() {
		listview = (XListView) findViewById(R.id.listview);
		listview.setColumnNumber(1);
		listview.setSelector(R.drawable.listviewbg_none);

		ImageView bar_back = (ImageView) findViewById(R.id.bar_back);
		bar_back.setVisibility(View.VISIBLE);

		TextView bar_title = (TextView) findViewById(R.id.bar_title);
		bar_title.setVisibility(View.VISIBLE);
		bar_title.setText(title);

		ImageView bar_action1 = (ImageView) findViewById(R.id.bar_action1);
		bar_action1.setVisibility(View.GONE);

		TextView bar_action2 = (TextView) findViewById(R.id.bar_action2);
		bar_action2.setVisibility(View.GONE);

		ImageView bar_action3 = (ImageView) findViewById(R.id.bar_action3);
		bar_action3.setVisibility(View.GONE);

	}

	private void initData() {
		try {
			// When getExtras() is null this line throws, and back() runs while down is still
			// false, so the activity returns at once without the popup.
			id = getIntent().getExtras().getInt("id");
			title = getIntent().getExtras().getString("title");
			down = getIntent().getBooleanExtra("down", false);
			book = (Bean_lxf_mybook) getIntent().getSerializableExtra("book");
		} catch (Exception e) {
			back();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy:");
		if (dm != null) {
			dm.stop();
		}
	}

	Bean_lxf_mybook book;
	private boolean down;
	private DownManger dm;
	private ImageView head_action;

	/**
	 * Starts or pauses downloading the catalog with a DownManger and mirrors its progress.
	 * Clicking showload calls goDown with the opposite of this call's down value, which toggles
	 * the download. The status label checks end first, then last, then load, and otherwise uses
	 * the down text; it is clickable only for the go and down states. With end and last both true,
	 * the label shows the end text.
	 */
	private void goDown(boolean down) {
		this.down = down;
		book.setDown(down);
		final MyProgressBar MyProgressBar1 = (MyProgressBar) findViewById(R.id.progressBar1);
		final TextView showload = (TextView) findViewById(R.id.showload);
		showload.setClickable(false);
		showload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(down){
					goDown(false);
				}else{
					goDown(true);
				}
			}
		});
		MyProgressBar1.setValueListen(new MyProgressBar.ValueListen() {

			@Override
			public void getValue(String value, boolean stop, boolean load, boolean last, boolean end) {
				int resid;
				if (end) {
					resid = R.string.value_down_end;
				} else if (last) {
					resid = R.string.value_down_go;
				} else if (load) {
					resid = R.string.value_down_load;
				} else {
					resid = R.string.value_down_down;
				}
				showload.setClickable(resid==R.string.value_down_go||resid ==R.string.value_down_down);
				showload.setText(context.getResources().getString(resid) + "  " + value);
			}
		});

		// Progress is counted in catalog entries. A message with position 4 sets progress 5, or 4
		// when last is set.
		MyProgressBar1.setMax(list.size());
		if (dm == null) {
			// A DownManger already kept in DownManger.map for this book id is reused. It is
			// stopped before its handler is replaced and it is started again.
			if (DownManger.map.containsKey(id)) {
				dm = DownManger.map.get(id);
				dm.stop();
			}
			dm.setHandlerMessage(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					int position = msg.getData().getInt("position");
					boolean last = msg.getData().getBoolean("last");
					boolean stop = msg.getData().getBoolean("stop");
					boolean load = msg.getData().getBoolean("load");
					boolean end = msg.getData().getBoolean("end");
					MyProgressBar1.setload(stop, load, last, end);
					if (last) {
						MyProgressBar1.setProgress(position);
					} else {
						MyProgressBar1.setProgress(position + 1);
					}
					book.setDown_nownum(position);
				}
			});
		}
		dm.setDown(down);
		dm.start();
		book.setDown_allnum(list.size());
	}

	/**
	 * Receives the outcome of the catalog request made in load(). pageIndex is recomputed from the
	 * list size, for example 40 / Integer.MAX_VALUE + 1 = 1. Only what == 1 triggers duplicate
	 * removal. Every message then stops both loading indicators, disables both pull modes and
	 * redraws the list.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			int nowtempListNum = list.size();
			pageIndex = nowtempListNum / pageSize + 1;
			try {
				int count = msg.getData().getInt("count");
				if (count < pageSize && msg.arg1 <= 0) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (msg.what) {
			case 1:
				moveData_review(list);
				break;
			default:
				break;
			}
			listview.stopLoadMore();
			listview.stopRefresh();
			listview.setPullRefreshEnable(false);
			listview.setPullLoadEnable(false);
			adapter_alr.notifyDataSetChanged();
			System.out.println("数据加载完毕_更新");
		}
	};

	/**
	 * Removes an entry whenever its toString() repeats a key already seen, so one entry per key
	 * remains. After each removal, i steps back so the element that moves into slot i is still
	 * checked. Keys A, B, A, C leave three entries. Always returns true.
	 */
	private boolean moveData_review(List<Bean_lxf_catalog> listOld) {
		Map<String, Bean_lxf_catalog> map = new HashMap<String, Bean_lxf_catalog>();
		for (int i = 0; i < listOld.size(); i++) {
			if (!map.containsKey(listOld.get(i).toString())) {
				map.put(listOld.get(i).toString(), listOld.get(i));
			} else {
				System.out.println("重复 值:" + listOld.get(i).toString());
				listOld.remove(listOld.get(i));
				i--;
			}
		}
		return true;
	}

	@Override
	public void init() {
		// Begins the first catalog load through the list view's load-more.
		listview.startLoadMore();
	}

	private void showExit(View view) {
		LayerShow.createPopMenu(context, R.layout.base_layout_select, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, new LayerShow.PopupListen[] {

						new LayerShow.PopupListen() {
							@Override
							public int getViewId() {
								return R.id.action_yes;
							}

							@Override
							public void onClick(View view) {
								// The book is updated in DownListManger when an entry with its id
								// and search id exists, and added otherwise. down is cleared so
								// that the back() call that follows takes the returning path and
								// does not reopen this popup.
								System.out.println("下载状态：" + book.isDown());
								if (DownListManger.isEx(book.getId(),book.getSearch_id())) {
									DownListManger.update(context, book);
								} else {
									DownListManger.addBook(context, book);
								}
								down = false;
								back();
							}
						},

						new LayerShow.PopupListen() {
							@Override
							public int getViewId() {
								return R.id.action_cancel;
							}

							// The cancel choice has an empty handler here.
							@Override
							public void onClick(View view) {
							}
						}

				}).showAtLocation(view, Gravity.CENTER, 0, 0);
	}

}
