/*
 * Keeps the user's book list, loading it from one URL through AQuery and writing it back with the
 * same request in save mode. exe fetches the data, parses the JSON into the caller's list and
 * removes duplicate books. When given a Handler, it then posts a message with what and arg1 both
 * set to 1. addBook and delBook chain two exe calls: a load whose Handler edits the list, then a
 * save of the edited list with no Handler. A static map of "id=or=search_id" keys, filled during
 * deduplication, lets addBook skip books already seen.
 */
package com.garmerex.ass;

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
 * 管理 用户已添加书架的书籍 ui增加按钮，检测列表 有则删除，可能请求网络 请求成功删除按钮，没有则请求网络，添加按钮，请求网络()选择私有 存储 添加成功
 * 移除删除按钮，指则直接删除按钮删除按钮，网络删除 成功,则指直接删除
 * 
 */
public class BooksManger {
	// 添加重复检测集合数据
	static Map<String, String> map = new HashMap<String, String>();

	/**
	 * The key is the id, then "=or=", then search_id. For example, id 12 and search_id "a" give
	 * "12=or=a", matching what put and moveData_review write.
	 */
	public static boolean isEx(int id, String search_id) {
		return map.containsKey(id + "=or=" + search_id);
	}

	public static void put(int id, String search_id) {
		map.put(id + "=or=" + search_id, id + "=or=" + search_id);
	}

	public static void delBook(final Context context, final Bean_lxf_mybook bean) {
		final List<Bean_lxf_mybook> list = new ArrayList<Bean_lxf_mybook>();
		// Bound to the main looper, so the edit and the follow-up save start on the UI thread
		// after the load callback has filled list.
		final Handler handler = new Handler(context.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				int size = list.size();
				for (int i = 0; i < size; i++) {
					// Only the first book for which isSelf is true is removed. The whole key map
					// is then cleared, so isEx returns false for every book until a later load
					// refills it. If nothing matches, the unchanged list is still saved.
					if (list.get(i).isSelf(bean)) {
						list.remove(i);
						map.clear();
						break;
					}
				}

				// 回调 需要并发吗？
				// 这里就不作是否成功的判断了，连续点击三次再来吧～（可能会崩～）
				exe(context, null, list, new BooksManger.Save().setSave(true));

			}
		};
		// 这个只是进行一次集合添加功能
		exe(context, handler, list, new BooksManger.Save().setSave(false));

	}

	/**
	 * 添加新书籍
	 * 
	 * @param context
	 * @param bean
	 */
	public static void addBook(final Context context, final Bean_lxf_mybook bean) {
		final List<Bean_lxf_mybook> list = new ArrayList<Bean_lxf_mybook>();
		// The check uses keys gathered by earlier loads, so with an empty map, as before any load,
		// the book is always added.
		if (!isEx(bean.getId(), bean.getSearch_id())) {
			final Handler handler = new Handler(context.getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					// Inserting at index 0 after the load puts the new book first in the saved
					// list.
					list.add(0, bean);
					// 回调 需要并发吗？
					// 这里就不作是否成功的判断了，连续点击三次再来吧～（可能会崩～）
					exe(context, null, list, new BooksManger.Save().setSave(true));
				}
			};
			// 这个只是进行一次集合添加功能
			exe(context, handler, list, new BooksManger.Save().setSave(false));
		}
	}

	/**
	 * 下载数据
	 * 
	 * @param context
	 * @param handler
	 */
	public static void getBooks(final Context context, final Handler handler,
			final List list) {
		// 这个只是进行一次集合添加功能
		exe(context, handler, list, new BooksManger.Save().setSave(false));
	}

	/**
	 * 加载集合数据
	 * 
	 * @param context
	 * @param handler
	 * @param list
	 * @param save
	 *            true 为保存覆盖，false为只加载
	 */
	private static void exe(final Context context, final Handler handler, final List list,
			Save save) {
		AQuery aq = new AQuery(context);
		// In both modes the response is parsed, appended to list and deduplicated. In save mode
		// the content string was taken from list before the request, so the appended items are not
		// part of it.
		AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				System.out.println("url:" + url);
				System.out.println("object:" + object);

				List list_temp = HTTP_JSON_QD.GET_BOOKS_LIST(object, HTTP_TYPE_QD
						.GET_BOOKS_LOCATION_LIST().getCls());
				System.out.println("list_temp:" + list_temp.size());
				list.addAll(list_temp);
				moveData_review(list);

				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.arg1 = 1;
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		};
		// Save mode forces refresh and passes toString(list) to saveContent with saveSD on. Load
		// mode keeps refresh off, so a file-cached reply may be served.
		callback.memCache(false);
		if (save.isSave()) {
			callback.fileCache(true);
			callback.refresh(true);
			callback.saveContent(toString(list));
			callback.saveSD(true);
		} else {
			callback.fileCache(true);
			callback.refresh(false);
			callback.saveSD(false);
		}
		aq.ajax(HTTP_TYPE_QD.GET_BOOKS_LOCATION_LIST().getUrl(), JSONObject.class,
				callback);
	}

	/**
	 * 除去相同书籍
	 * 
	 * @param listOld
	 */
	private static boolean moveData_review(List<Bean_lxf_mybook> listOld) {
		// Keeps the first book for each key; for a later duplicate the entry at i is removed and i
		// steps back, so the book that shifts into slot i is still checked. For example,
		// [A(3,"x"), B(3,"x"), C(4,"y")] becomes [A, C]. Every key seen is also written to the
		// static map.
		Map<String, Bean_lxf_mybook> map = new HashMap<String, Bean_lxf_mybook>();
		for (int i = 0; i < listOld.size(); i++) {
			int id = listOld.get(i).getId();
			String search_id = listOld.get(i).getSearch_id();
			String value = id + "=or=" + search_id;
			if (!map.containsKey(value)) {

				map.put(value, listOld.get(i));
			} else {
				// 删除自增减小
				listOld.remove(listOld.get(i));
				i--;
			}
			put(id, search_id);
		}
		return true;
	}

	/**
	 * 
	 * @param list
	 *            转换为json
	 * @return
	 */
	private static String toString(List<Bean_lxf_mybook> list) {
		// Builds {"status":1,"data":[...]} with one toJSONObject entry per book. If a step throws,
		// the object built so far is returned.
		JSONObject json = new JSONObject();
		try {
			json.put("status", 1);
			JSONArray ja = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				JSONObject jo = list.get(i).toJSONObject();

				ja.put(jo);
			}
			json.put("data", ja);
		} catch (Exception e) {
		}
		return json.toString();
	}

	public static class Save {
		boolean save;

		public boolean isSave() {
			return save;
		}

		/**
		 * Returns this so a Save can be built and passed inline, as in new Save().setSave(true).
		 */
		public Save setSave(boolean save) {
			this.save = save;
			return this;
		}

	}
}
