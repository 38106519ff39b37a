/*
 * Keeps the downloaded-book list stored at the GET_DOWNS_LOCATION_LIST address and edits it in a
 * fetch-then-save cycle. Each public edit first calls exe with saving off to load the list into a
 * fresh local list. The load callback dedupes that list and posts to a main-looper Handler, which
 * changes the list and calls exe again with saving on. The static map collects every
 * "id=or=search_id" key seen while loading, so isEx can tell whether a book is already listed.
 */
package com.garmerex.manger;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.garmerex.bean.Bean_lxf_mybook;
import com.garmerex.http.HTTP_JSON_QD;
import com.garmerex.http.HTTP_TYPE_QD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载列表管理类
 */
public class DownListManger {

	
	static Map<String, String> map = new HashMap<String, String>();

	public static boolean isEx(int id, String search_id) {
		return map.containsKey(id + "=or=" + search_id);
	}

	public static void put(int id, String search_id) {
		map.put(id + "=or=" + search_id, id + "=or=" + search_id);
	}

	
	
	/**
	 * Copies the down flag and down_nownum onto the first loaded entry that isSelf matches; if
	 * none matches, the list is saved unchanged.
	 */
	public static void update(final Context context, final Bean_lxf_mybook bean) {
		final List<Bean_lxf_mybook> list = new ArrayList<Bean_lxf_mybook>();
		Handler handler = new Handler(context.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				int size = list.size();
				for (int i = 0; i < size; i++) {
					if (list.get(i).isSelf(bean)) {
						list.get(i).setDown(bean.isDown());
						list.get(i).setDown_nownum(bean.getDown_nownum());
						break;
					}
				}

				// toString(list) runs when this call is made, so the saved content already holds
				// the edit; the null handler ends the cycle.
				exe(context, null, list, new Save().setSave(true));
			}

		};
		exe(context, handler, list, new Save().setSave(false));
	}

	public static void delBook(final Context context, final Bean_lxf_mybook bean) {
		final List<Bean_lxf_mybook> list = new ArrayList<Bean_lxf_mybook>();
		Handler handler = new Handler(context.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				int size = list.size();
				for (int i = 0; i < size; i++) {
					if (list.get(i).isSelf(bean)) {
						list.remove(i);
						// The map has no per-key removal, so it is cleared to keep the deleted key
						// from still making isEx true; the next load refills it.
						map.clear();
						break;
					}
				}

				exe(context, null, list, new Save().setSave(true));
			}

		};
		exe(context, handler, list, new Save().setSave(false));
	}

	public static void addBook(final Context context, final Bean_lxf_mybook bean) {
		final List<Bean_lxf_mybook> list = new ArrayList<Bean_lxf_mybook>();
		if (isEx(bean.getId(), bean.getSearch_id())) {
			return;
		}
		Handler handler = new Handler(context.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Checked again because the load has just recorded every stored key through
				// moveData_review, so a book already in the stored list is not added twice.
				if (isEx(bean.getId(), bean.getSearch_id())) {
					return;
				}

				list.add(0, bean);

				exe(context, null, list, new Save().setSave(true));
			}

		};
		exe(context, handler, list, new Save().setSave(false));
	}

	public static class Save {

		boolean save;

		public boolean isSave() {
			return save;
		}

		public Save setSave(boolean save) {
			this.save = save;
			return this;
		}

	}

	/**
	 * Loads into the caller's own list without saving; the caller's handler gets what=1 once the
	 * list is filled and deduped.
	 */
	public static void getBooks(Context context, Handler handler, List list) {
		exe(context, handler, list, new Save().setSave(false));
	}

	
	private static void exe(Context context, final Handler handler, final List list, Save save) {
		AQuery aq = new AQuery(context);

		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				super.callback(url, object, status);

				List list_temp = HTTP_JSON_QD.GET_BOOKS_LIST(object, HTTP_TYPE_QD.GET_DOWNS_LOCATION_LIST().getCls());

				// With a list, the parsed entries are appended and the combined list is deduped;
				// with null, only the parsed list is deduped, which still records its keys.
				if (list != null) {
					list.addAll(list_temp);
					moveData_review(list);
				} else {
					moveData_review(list_temp);

				}

				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.arg1 = 1;
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		};

		cb.memCache(false);
		// Saving forces a refresh and passes the serialized list to saveContent with SD saving on;
		// loading allows the file cache and turns SD saving off.
		if (save.isSave() == true) {
			cb.fileCache(true);
			cb.refresh(true);
			cb.saveContent(toString(list));
			cb.saveSD(true);
		} else {
			cb.fileCache(true);
			cb.refresh(false);
			cb.saveSD(false);
		}

		aq.ajax(HTTP_TYPE_QD.GET_DOWNS_LOCATION_LIST().getUrl(), JSONObject.class, cb);

	}

	/**
	 * Keeps the first entry for each id/search_id pair and removes later ones, decrementing i so
	 * the element that shifts into slot i is checked. For keys A, B, A the list ends as A, B.
	 * Every key, duplicate or not, goes to the static map through put, and the result is always
	 * true.
	 */
	private static boolean moveData_review(List<Bean_lxf_mybook> listOld) {
	

		Map<String, Bean_lxf_mybook> map = new HashMap<String, Bean_lxf_mybook>();

		for (int i = 0; i < listOld.size(); i++) {

			int id = listOld.get(i).getId();
			String search_id = listOld.get(i).getSearch_id();
			
			String value = id + "=or=" + search_id;
			
			if (!map.containsKey(value)) {
				map.put(value, listOld.get(i));
			} else {
				listOld.remove(listOld.get(i));
				i--;
			}
			put(id, search_id);
		}

		return true;
	}

	/**
	 * Builds {"status":1,"data":[...]}; an exception while building is swallowed and whatever was
	 * built so far is returned.
	 */
	private static String toString(List<Bean_lxf_mybook> list) {
		JSONObject json = new JSONObject();
		try {
			json.put("status", 1);

			JSONArray ja = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				ja.put(list.get(i).toJSONObject());
			}

			json.put("data", ja);
		} catch (Exception e) {
		}
		return json.toString();
	}
}
