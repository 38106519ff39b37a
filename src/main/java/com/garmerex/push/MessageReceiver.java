/*
 * Turns a push broadcast into a page launch. getMessage acts only when the code extra is 1 and a
 * content string is present, parses that string as JSON and hands it to getJson. getContent_push
 * maps the fields into a Bean_lxf_push, and its open value picks BrowseActivity, a named activity,
 * or an external ACTION_VIEW. Any exception on this path is caught in getMessage and only logged.
 */
package com.garmerex.push;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.evsalix.HTTP_JSON_Format;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.browse.BrowseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 接收推送消息的广播，解析消息内容后按打开方式跳转页面
 */
public class MessageReceiver extends BroadcastReceiver {

	/**
	 * 接收推消息
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		getMessage(context, intent);

	}

	@SuppressLint("NewApi")
	public void getMessage(Context context, Intent intent) {

		System.out.println("=============ACTION_MESSAGE_COUNT广播====================");

		if (intent != null) {

			int state = intent.getExtras().getInt("com.pushdemo.action.CODE");

			switch (state) {

			case 1:

				// The default text marks a missing content extra, so that case is skipped rather
				// than parsed.
				String defaultMsg = "no message";
				String content = intent.getExtras().getString(
						"com.pushdemo.action.CONTENT", defaultMsg);

				// 解析消息
				if (!defaultMsg.equals(content)) {
					try {
						System.out.println("content:" + content);

						JSONObject json = new JSONObject(content);

						getJson(context, json);
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("解析推送失败");
					}
				}

				break;
			default:
				break;
			}
		}

	}

	private void getJson(Context context, JSONObject json) {
		Bean_lxf_push blp = getContent_push(json, new Bean_lxf_push());

		System.out.println("blp:" + blp.toString());

		Intent i = new Intent();
		
		System.out.println("blp.getOpen():"+blp.getOpen());

		switch (blp.getOpen()) {
		case 1: // h5页面

			i.setClass(context, BrowseActivity.class);
			i.putExtra("url", blp.getUrl().trim());
			// NEW_TASK is needed because the launch comes from a receiver context rather than an
			// activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			context.startActivity(i);
			break;
		case 2: // activity 页面
			
			String pageActivity = blp.getPagename();
					if (pageActivity != null) {
						

						System.out.println("pageActivity:"+pageActivity);
						
						i.setClassName(context, pageActivity);
						
						System.out.println("id:"+blp.getId());
						
						// The same push id goes out under id, tid, cid and aid alike.
						i.putExtra("id", blp.getId());

						i.putExtra("tid", blp.getId());
						i.putExtra("cid", blp.getId());
						i.putExtra("aid", blp.getId());
						List<String> valueList = blp.getValueList();
						for (String value : valueList) {
							// For "a=1,b=2" the extras become a→"1" and b→"2"; pieces without "="
							// are skipped, and "k=v=w" keeps only "v".
							String[] pair = value.split("=");
							if (pair != null && pair.length > 1) {
								System.err.println("value======:"+pair[0] + "====="+pair[1]);
								i.putExtra(pair[0], pair[1]);
							}
						}
						
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);

						BaseActivity.startActivity(null, i, context, 1);
					}
					break;
		case 3: // url 地址
			Uri uri = Uri.parse(blp.getUrl());

			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * t is only cast to check that it is a Bean_lxf_push. A null json returns t itself and a
	 * failed cast returns null; otherwise a new bean built from the json fields is returned.
	 */
	public <T> T getContent_push(JSONObject json, T t) {
		try {
			Bean_lxf_push push = (Bean_lxf_push) t;
			if (json == null) {
				return (T) push;
			}
		} catch (Exception e) {
			Log.e("test", "类型转型错误 Bean_lxf_push b = (Bean_lxf_push) t");
			return null;
		}

		Bean_lxf_push blt = new Bean_lxf_push();

		blt.setId(HTTP_JSON_Format.jsonGetInt(json, "id"));
		blt.setContent(HTTP_JSON_Format.jsonGetString(json, "content"));
		String url = HTTP_JSON_Format.jsonGetString(json, "url");
		if (url != null && !url.startsWith("http")) {
			url = "http://" + url;
		}

		blt.setUrl(url);
		blt.setPagename(HTTP_JSON_Format.jsonGetString(json, "pagename"));
		blt.setOpen(HTTP_JSON_Format.jsonGetInt(json, "open"));

		// array:key=value,key=value

		String array = HTTP_JSON_Format.jsonGetString(json, "array");

		if (array!=null) {
			// Each comma-separated piece is kept whole; getJson later splits it on "=".
			String[] ar = array.split(",");

			if (ar != null) {

				List<String> valueList = new ArrayList<String>();
				for (String string : ar) {
					valueList.add(string);
				}
				blt.setValueList(valueList);

			}
		}
		
		return (T) blt;
	}

}
