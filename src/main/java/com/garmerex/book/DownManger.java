/*
 * Fetches a book's chapters one after another, from a chosen starting position up to the end, and
 * reports each step to an optional handler. The constructor builds a catalog of ids 1..size and
 * registers the instance in the static map under the book id. start(num) calls nextChapter, and
 * each chapter's completion callback calls nextChapter for the following position, so the walk
 * continues. A chapter already in AQuery's file cache counts as loaded without a request. The stop
 * flag is read inside each callback, so stop() takes effect before the next chapter is requested.
 */
package com.garmerex.book;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.androidquery.AQuery;
import com.evsalix.HTTP_Config;
import com.evsalix.HTTP_Controller;
import com.garmerex.bean.Bean_lxf_catalog;
import com.garmerex.bean.Bean_lxf_chapters;
import com.garmerex.http.HTTP_JSON_QD;
import com.garmerex.http.HTTP_TYPE_QD;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownManger {
	Handler handlerMessage;
	List<Bean_lxf_catalog> list;
	Context context;
	int id;
	boolean down,stop=false;

	/**
	 * Catalog entries only carry ids 1..size, which are the chapter indexes sent to the server.
	 * For example, size 3 gives ids 1, 2, 3 at positions 0, 1, 2.
	 */
	public DownManger(Context context, int size, int id, boolean down) {
		List<Bean_lxf_catalog> list = new ArrayList<Bean_lxf_catalog>();
		for (int i = 1; i <= size; i++) {
			Bean_lxf_catalog b = new Bean_lxf_catalog();
			b.setId(i);
			list.add(b);
		}
		this.list = list;
		this.id = id;
		this.context = context;
		this.down = down;
		// A later manager built for the same book id replaces this one in the map.
		map.put(id, this);
	}

	public void setDown(boolean down) {
		this.down = down;
	}
	public void stop() {
		this.stop = true;
	}
	public void start() {
		start(0);
	}

	public void start(int num) {
		nextChapter(num, context, id, list);
	}

	public void setHandlerMessage(Handler handlerMessage) {
		this.handlerMessage = handlerMessage;
	}
	public static Map<Integer, DownManger> map=new HashMap<Integer, DownManger>();
	/**
	 * num is a position in catalog, not a chapter id. When num reaches catalog.size() the walk
	 * ends and nothing more is sent.
	 */
	public void nextChapter(final int num, final Context context,
			final int id, final List<Bean_lxf_catalog> catalog) {
		System.out.println("下载管理————开始下载 size：" + catalog.size());
		System.out.println("下载管理————开始下载 num：" + num);
		if (num < catalog.size()) {
			int index = catalog.get(num).getId();
			if (index >= 1) {
				final List<Bean_lxf_chapters> list = new ArrayList<Bean_lxf_chapters>();
				Handler Handler1 = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						System.out.println("msg.what:" + msg.what);
						int what = -1;
						// Moving on needs a positive arg1 and at least one entry in list. The
						// no-download branch sends arg1 0, so it always ends the walk at that
						// chapter.
						if (msg.arg1 > 0 && list.size() > 0) {
							if (!stop) {
								nextChapter(num + 1, context, id, catalog);
								// what 0 means another chapter was requested. It stays -1 when the
								// walk ends here, either by stop, failure or the download being
								// off.
								what = 0;
							}
						}
						if (handlerMessage != null) {
							Message message = handlerMessage.obtainMessage();
							message.getData().putInt("position", num);//当前请求
							message.getData().putBoolean("last", what==-1);//请求是最后一章还是都还要请求
							message.getData().putBoolean("stop", stop);//是否因为终止导致的结束
							// end is true only for the final catalog position. For example, size 5
							// and num 4 give true.
							message.getData().putBoolean("end", catalog.size()-1==num);//请求结果到最后一章
							message.getData().putBoolean("load", msg.arg1==Integer.MAX_VALUE);//本章加载的缓存的文章
							message.what = what;
							handlerMessage.sendMessage(message);
						}
					}
				};
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("id", id);
				params.put("index", index);
				AQuery aq = new AQuery(context);
				String url = getUrl(params, HTTP_TYPE_QD.GET_BOOKCHAPTERS_CONTENT().getUrl());
				File file = aq.getCachedFile(url);
				System.out.println("num:" + num);
				// A cached file counts as success: a placeholder chapter fills list, and arg1
				// Integer.MAX_VALUE both passes the arg1 > 0 test and marks the step as loaded
				// from cache.
				if (file != null && file.exists()) {
					list.add(new Bean_lxf_chapters());
					Message msg = Handler1.obtainMessage();
					msg.what = 1;
					msg.arg1 = Integer.MAX_VALUE;
					Handler1.sendMessage(msg);
				} else {
					if (down) {
						HTTP_Controller
								.getList(
										new HTTP_Config().setMust(true)
												.setMust_refresh(false),
										new HTTP_JSON_QD(), context, Handler1,
										list, HTTP_TYPE_QD.GET_BOOKCHAPTERS_CONTENT(), false,
										params);
					} else {
						// Message 2 with arg1 0 reports this chapter without fetching it, and the
						// walk stops.
						Handler1.sendEmptyMessage(2);
					}
				}
			}
		}
	}
	// Appends the params to the url as a query string
	private String getUrl(Map<String, Object> params, String url) {
		if (params != null && url != null) {
			String value = "";
			boolean is_head = true;
			for (Map.Entry<String, Object> me : params.entrySet()) {
				// Only the first parameter can get "?", and only when url has none yet. Every
				// later one gets "&". For example, base "u" with id 5 and index 2 gives
				// "u?id=5&index=2", in HashMap iteration order. A null value gives "key=".
				boolean isE = url.contains("?");
				String wenhao = isE ? "&" : "?";
				String type = is_head ? wenhao : "&";
				is_head = false;
				value = value + type + me.getKey() + "="
						+ (me.getValue() == null ? "" : me.getValue().toString());
				Log.d("test", "执行参数 post and get is key：  " + me.getKey() + "   vlaue ： "
						+ me.getValue());
			}
			url = url + value;
			return url;
		}
		return url;
	}
}
