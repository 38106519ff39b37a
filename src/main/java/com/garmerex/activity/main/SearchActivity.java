/*
 * Runs a keyword search over a single paged XListView. initData reads the id and tag extras,
 * initView binds the search bar and list, and initAction wires pull-to-refresh and load-more to
 * one request builder that sends page, pagesize and keyword. The shared handler recomputes
 * pageIndex from the list size, drops entries with repeated search ids after a what 1 message,
 * toasts when nothing had been loaded, and calls startLoadMore on a -1 message. startSearch clears
 * the list and posts -1 for a non-empty tag, while the bar buttons switch the field between hint
 * and text or start a new search.
 */
package com.garmerex.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.evsalix.HTTP_Controller;
import com.evsalix.HTTP_TYPE;
import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.adapter.Adapter_lxf_mybook;
import com.garmerex.bean.Bean_lxf_mybook;
import com.garmerex.http.HTTP_JSON_QD;
import com.garmerex.http.HTTP_TYPE_QD;
import com.garmerex.tool.BarAnimTool;
import com.garmerex.tool.ToolHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	// 日志TAG
	private String TAG = "SearchActivity";
	/**
	 * 传入的ID
	 */
	private int id;
	/**
	 * 分页参数
	 */
	private int pageIndex = 1, pageSize = 10;
	/**
	 * 搜索的名称
	 */
	private String tag;
	// 适配器
	private Adapter_lxf_mybook<Bean_lxf_mybook> adapter_alr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setShowPath(true);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_layout_search);
		initData();
		initView();
		initAction();
	}

	// 界面自定义
	private View action_yes;
	private View action_search;
	private View action_cancel;
	private View action_books;
	private EditText action_et;
	private BarAnimTool ba;

	private XListView listview;

	private void initAction() {
		// The adapter wraps list itself, so the handler's edits to list appear after
		// notifyDataSetChanged.
		adapter_alr = new Adapter_lxf_mybook<Bean_lxf_mybook>(context, list);
		listview.setAdapter(adapter_alr);

		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Load-more is switched off first; only if ismEnablePullLoad then reports false is
				// the list cleared and loading restarted at page 1.
				listview.setPullLoadEnable(false);
				if (listview.ismEnablePullLoad()) {
				} else {
					list.clear();
					pageIndex = 1;// 设置为第一页
					load();
				}
			}

			private void load() {
				// tag is read each time a request is built, so a new search from action_yes
				// applies to the next load.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("page", pageIndex);
				params.put("pagesize", pageSize);
				params.put("keyword", tag);
				HTTP_Controller.getList(new HTTP_JSON_QD(), context, handler, list,
						HTTP_TYPE_QD.GET_SEARCH_LIST(), true, params);
			}

			@Override
			public void onLoadMore() {
				listview.setPullRefreshEnable(false);
				if (listview.ismEnablePullRefresh()) {
				} else {
					load();
				};
			}
		});
	}

	List<Bean_lxf_mybook> list = new ArrayList<Bean_lxf_mybook>();
	// Handler
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 计算最佳的index
			final int nowtempListNum = list.size();
			// Next page is one past the full pages held: 25 rows with pageSize 10 give 25 / 10 + 1
			// = 3.
			pageIndex = nowtempListNum / pageSize + 1;
			try {
				int count = msg.getData().getInt("count");
				if (count < pageSize && msg.arg1 <= 0) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// what 1 marks a result; duplicate search ids are removed from list here, after
			// pageIndex was already computed from the size before removal.
			switch (msg.what) {
			case 1:
				moveData_review(list);
				break;
			}
			// The toast fires only when the list was empty before this message and what is
			// positive; the count is taken before de-duplication.
			if (nowtempListNum < 1 && msg.what > 0) {
				Toast.makeText(context,context.getResources().getString(R.string.value_error_nofinddataforsearch), Toast.LENGTH_SHORT).show();
			}
			listview.stopLoadMore();
			listview.stopRefresh();
			listview.setPullRefreshEnable(true);
			listview.setPullLoadEnable(true);
			adapter_alr.notifyDataSetChanged();
			// A -1 message, as sent by startSearch, calls startLoadMore after both gestures are
			// re-enabled; the toast above needs a positive what, so it does not fire for -1.
			if (msg.what == -1) {
				listview.startLoadMore();
			}
			System.out.println("数据加载完毕_更新");
		};
	};

	/**
	 * 数据加载解析
	 */
	private void getData(final Handler handler, final int position, final ConfigP cp, final List list,
			HTTP_TYPE httpType) {
		// A null httpType appends pageSize generated strings on a new thread after a one-second
		// sleep and sends what 1; otherwise the page index and a fixed tag_name go out through
		// HTTP_Controller.getList.
		if (httpType == null) {
			new Thread(new Runnable() {
				public void run() {
					// 模拟网络延迟
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					for (int i = 0; i < cp.pageSize; i++) {
						list.add("position:" + position + " =:" + (i + (cp.pageIndex - 1) * cp.pageSize));
					}
					handler.sendEmptyMessage(1);
				};
			}).start();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("page", cp.pageIndex);
			params.put("tag_name", "都市");
			HTTP_Controller.getList(new HTTP_JSON_QD(), context, handler, list, httpType, true, params);
		}
	}

	private void initView() {
		listview = (XListView) findViewById(R.id.listview);
		listview.setSelector(R.drawable.listviewbg_none);
		listview.setColumnNumber(1);
		// 取初始化连接的界面控件
		this.action_yes = findViewById(R.id.action_yes);
		this.action_search = findViewById(R.id.action_search);
		this.action_cancel = findViewById(R.id.action_cancel);
		this.action_books = findViewById(R.id.action_books);
		this.action_et = (EditText) findViewById(R.id.action_et);
		// The edit field itself takes clicks: a click shows the current tag as editable text and
		// opens the keyboard.
		this.action_et.setOnClickListener(this);
		// 绑定点击事件
		this.action_yes.setOnClickListener(this);
		this.action_search.setOnClickListener(this);
		this.action_cancel.setOnClickListener(this);
		// action_books gets a listener but is hidden right after.
		this.action_books.setOnClickListener(this);
		// 隐藏
		this.action_books.setVisibility(View.GONE);
	}

	/**
	 * 改变头部状态
	 */
	private void changeBar(String tag, boolean asHint) {
		// A null or empty tag leaves the bar unchanged. When asHint is true the tag becomes the hint
		// with an empty field; when false it becomes editable text.
		if (tag != null && tag.length() > 0) {
			if (asHint) {
				this.action_et.setHint(tag);
				this.action_et.setText("");
			} else {
				this.action_et.setHint("");
				this.action_et.setText(tag);
			}
		}
	}

	/**
	 * id defaults to -1; if there is no extras bundle, getExtras returns null, the chained
	 * getString throws, and back() runs.
	 */
	private void initData() {
		try {
			// 获取ID
			id = getIntent().getIntExtra("id", -1);
			// 获取搜索关键字
			tag = getIntent().getExtras().getString("tag");
		} catch (Exception e) {
			back();
		}
	}

	@SuppressWarnings("rawtypes")
	private boolean moveData_review(List listOld) {
		// Keeps the first entry per search id and removes later ones in place, stepping i back
		// after each removal so the shifted next item is checked. Example: ids a, b, a, c leave a,
		// b, c. Every entry is cast to Bean_lxf_mybook.
		Map<String, Bean_lxf_mybook> map = new HashMap<String, Bean_lxf_mybook>();
		for (int i = 0; i < listOld.size(); i++) {
			if (!map.containsKey(((Bean_lxf_mybook) listOld.get(i)).getSearch_id())) {
				map.put(((Bean_lxf_mybook) listOld.get(i)).getSearch_id(), (Bean_lxf_mybook) listOld.get(i));
			} else {
				System.out.println("重复 id:" + ((Bean_lxf_mybook) listOld.get(i)).getSearch_id());
				listOld.remove(listOld.get(i));
				i--;
			}
		}
		return true;
	}
	@Override
	public void init() {
		startSearch(true);
	}
	private void startSearch(boolean asHint){
		changeBar(tag, asHint);
		list.clear();
		// list was just cleared, so the size test always passes; -1 reaches the handler only for a
		// non-empty tag, and the handler then sets pageIndex to 1 and starts loading.
		if (tag != null && tag.length() > 0 && (list.size() < 11)) {
			handler.sendEmptyMessage(-1);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Cancel shows the default prompt as hint and empties the field without touching tag or
		// the list.
		case R.id.action_cancel:
			changeBar(context.getResources().getString(R.string.value_search_et), true);
			break;
		// The search runs only when ToolHelp.VerificationInput returns false; then the typed text
		// becomes tag, the list restarts with the text shown as hint, and the keyboard closes.
		case R.id.action_yes:
			//校验输入
			if (ToolHelp.VerificationInput(context, null, this.action_et)) {
			} else {
				//取出与对象值
				tag = this.action_et.getText().toString();
				// 开始进行查找
				startSearch(true);
				// 关闭键盘
				showKeyBord(false,action_et);
			}
			break;
		// The search icon shows the current tag back as a hint.
		case R.id.action_search:
			changeBar(tag, true);
			break;
		case R.id.action_et:
			changeBar(tag, false);
			showKeyBord(true,action_et);
			break;
		case R.id.action_books:
			toMainActivity(view, context);
			break;
		}
	}
	/**
	 * show moves the cursor to the end of the text and forces the soft keyboard open; hide closes
	 * it through the field's window token.
	 */
	private void showKeyBord (boolean show,EditText ed) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		 if (show) {
             //焦点移动到文字结尾
             Editable etext = ed.getText();
             Selection.setSelection(etext, etext.length());
           //显示键盘     
             imm.showSoftInput(ed, InputMethodManager.SHOW_FORCED );  
         } else {
             // 隐藏键盘
             imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);  
         }
 
	}
	/**
	 * Same shape as the list page's paging config; in this class only getData reads it, using
	 * pageIndex and pageSize.
	 */
	class ConfigP {
		public ConfigP(int pageIndex, int pageSize, int uid, int type) {
			super();
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
			this.uid = uid;
			this.type = type;
		}

		public int pageIndex;
		public int pageSize;
		public int uid;
		public int type;
	}

}
