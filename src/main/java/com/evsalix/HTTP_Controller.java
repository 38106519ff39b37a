/*
 * getList builds the full URL with getUrl. It then either answers from a cached file on the main
 * looper or sends an AQuery ajax GET. Both paths hand the parsed HTTP_Listen.Type to send, which
 * appends beans to the caller's list and messages the Handler. Only the IHTTP_JSON parser knows
 * the reply format. The caller's list grows by exactly the "count" carried in the message.
 */
package com.evsalix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * GETs type's URL with the params, lets ihtp parse the reply, appends its beans to list on the UI
 * thread and sends h one message:
 * what 1 (arg1 = status) when status > 0;
 * what 2, arg1 0, obj error text when no reply came;
 * what 2, arg1 = status, obj = msg otherwise.
 * Its data holds "count", the number of beans appended.
 */
public class HTTP_Controller {

	public static void getList(IHTTP_JSON ihtp, Context context, Handler h, List list, HTTP_TYPE type,
			boolean isOnRefresh, Map<String, Object> params) {
		// Passes no cache configuration, so every call goes to the server and nothing is cached.
		getList(null, ihtp, context, h, list, type, isOnRefresh, params);
	}

	/**
	 * With cfg.setMust(true) the reply is kept in AQuery's file cache under the full URL, and while
	 * must_refresh is false a cached copy is answered without asking the server.
	 */
	public static void getList(HTTP_Config cfg, final IHTTP_JSON ihtp, Context context, final Handler h,
			final List list, final HTTP_TYPE type, boolean isOnRefresh, Map<String, Object> params) {
		String url = getUrl(type.getUrl(), params);
		AQuery aq = new AQuery(context);
		boolean cache = cfg != null && cfg.isMust();
		// A cached copy is served only when caching is on and refresh is off. With must_refresh
		// true, the request below still stores the fresh reply.
		if (cache && !cfg.isMust_refresh()) {
			final File file = aq.getCachedFile(url);
			if (file != null && file.exists()) {
				// Posted to the main looper so that parsing, appending and messaging happen on the
				// UI thread, just as on the network path.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						send(ihtp.getJson(readJson(file), type), "缓存读取失败", h, list);
					}
				});
				return;
			}
		}
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				HTTP_Listen.Type t = ihtp.getJson(json, type);
				if (t.getStatus() <= 0) {
					// a refused or unparsed reply is not kept in the cache
					status.invalidate();
				}
				send(t, "网络连接失败(" + status.getCode() + ")", h, list);
			}
		};
		// refresh(true) makes AQuery skip its own cache lookup, so only the check above decides
		// whether the cache answers. fileCache(cache) still saves the reply for later calls.
		cb.url(url).type(JSONObject.class).fileCache(cache).refresh(true);
		aq.ajax(cb);
	}

	private static void send(HTTP_Listen.Type t, String error, Handler h, List list) {
		int count = 0;
		// Beans are appended even when the status means failure, as long as the parser returned a
		// list.
		if (t.getList() != null) {
			list.addAll(t.getList());
			count = t.getList().size();
		}
		Message msg = h.obtainMessage();
		// Integer.MIN_VALUE + 1 is the status treated here as no reply, and the caller's error
		// text replaces the parser's msg. Examples: status 3 with 10 beans sends what 1, arg1 3
		// and count 10; status 0 sends what 2, arg1 0 and the parser's msg.
		if (t.getStatus() == Integer.MIN_VALUE + 1) {
			msg.what = 2;
			msg.arg1 = 0;
			msg.obj = error;
		} else {
			msg.what = t.getStatus() > 0 ? 1 : 2;
			msg.arg1 = t.getStatus();
			msg.obj = t.getMsg();
		}
		msg.getData().putInt("count", count);
		h.sendMessage(msg);
	}

	/**
	 * Returns null when the file can't be read or isn't valid JSON, and the parser then gets null.
	 */
	private static JSONObject readJson(File file) {
		try {
			return new JSONObject(new String(AQUtility.toBytes(new FileInputStream(file)), "UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Appends the params in the map's order, "k=v" with a null value as "", the first after "&"
	 * when the URL already holds "?", else after "?". Nothing is encoded.
	 */
	private static String getUrl(String url, Map<String, Object> params) {
		if (params == null) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		boolean head = true;
		// Example: "/list" with a map iterating page=1 then q=null gives "/list?page=1&q=".
		// Starting from "/list?a=1" it gives "/list?a=1&page=1&q=". An empty map leaves the URL
		// unchanged.
		for (Map.Entry<String, Object> me : params.entrySet()) {
			sb.append(head && !url.contains("?") ? "?" : "&");
			head = false;
			sb.append(me.getKey()).append("=").append(me.getValue() == null ? "" : me.getValue().toString());
		}
		return sb.toString();
	}
}
