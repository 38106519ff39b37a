/*
 * Keeps one display theme in a static field and applies it to text views and backgrounds.
 * loadTheme and saveTheme both send an AQuery request to the theme endpoint. When the response
 * arrives, the handler replaces the static theme with the first parsed entry, or with a default
 * built from the context if none was parsed. initTheme reads that static theme, so a load must
 * have completed before it is called.
 */
package com.garmerex.book;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.garmerex.bean.Bean_lxf_theme;
import com.garmerex.http.HTTP_JSON_QD;
import com.garmerex.http.HTTP_TYPE_QD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThemeManger {
	
	private static Bean_lxf_theme theme;
	public static Bean_lxf_theme getTheme(){
		return theme;
	}
	public static void initTheme(TextView textView){
		// With no context and no view, only font size and line spacing are applied; text color and
		// background stay as they are.
		initTheme(null,textView,null);
	}
	public static void initTheme(Context context,TextView textView,View view){
		if(textView!=null){
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTheme().getFontSize());
			// spaceSize is added as extra pixels between lines, and the multiplier 1 keeps the
			// font's own line height.
			textView.setLineSpacing(getTheme().getSpaceSize(), 1);
			if(context!=null){
				 
				System.out.println("theme.getFontColorResId():"+theme.getFontColorResId());
				ColorStateList csl = null;
				
					try {
						// If the theme's color resource can't be resolved, the theme's default
						// color resource is used instead.
						csl = context.getResources().getColorStateList(theme.getFontColorResId());
					} catch (Exception e) {
						csl = context.getResources().getColorStateList(theme.getFontColorResId_default());
					}
				
				if(csl!=null){
					textView.setTextColor(csl);
				}
			}
		}
		if(view!=null){
			try {
				view.setBackgroundResource(getTheme().getBgColorResId());
			} catch (Exception e) {
				view.setBackgroundResource(theme.getBgColorResId_default());
			}
		}
		
	}
	public static void loadTheme(final Context context){
		toTheme(context,null);
	}
	public static void saveTheme(final Context context){
		toTheme(context,theme);
	}
	/**
	 * The parameter shadows the static field: it is the theme to save, or null for a load only.
	 * The handler writes the field through the class name.
	 */
	private static void toTheme(final Context context,final Bean_lxf_theme theme) {
		final List<Bean_lxf_theme> list = new ArrayList<Bean_lxf_theme>();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.arg1 > 0 && list.size() > 0) {
					ThemeManger.theme = list.get(0);
				}
			}
		};
		exe(context,handler,list,theme);
	}

	private static void exe(final Context context,final Handler handler,
			final List list,final Bean_lxf_theme theme) {
		AQuery aq = new AQuery(context);
		AjaxCallback<JSONObject> callback = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(final String url, final JSONObject object,
					final AjaxStatus status) {
				super.callback(url, object, status);
				System.out.println("url:" + url);
				System.out.println("object:" + object);
				List list_temp = HTTP_JSON_QD.GET_THEME_LOCATION_CONTENT(
						object, HTTP_TYPE_QD.GET_THEME_LOCATION_CONTENT()
								.getCls());
				System.out.println("list_temp:" + list_temp.size());
				list.addAll(list_temp);
				// An empty response still yields one entry, so the handler always gets a theme to
				// store.
				if(list.size() < 1){
					list.add(new Bean_lxf_theme(context));
				}
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.arg1 = 1;
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}

		};
		callback.memCache(false);
		// A save passes the theme's JSON as saveContent with refresh and saveSD on; a load keeps
		// both off. Both skip the memory cache and use the file cache.
		if(theme!=null){
			callback.fileCache(true);
			callback.refresh(true);
			callback.saveContent(toString(theme));
			callback.saveSD(true);
		}else{
			callback.fileCache(true);
			callback.refresh(false);
			callback.saveSD(false);
		}
		aq.ajax(HTTP_TYPE_QD.GET_THEME_LOCATION_CONTENT().getUrl(),
				JSONObject.class, callback);
	}
	private static String toString(final Bean_lxf_theme theme) {
		final JSONObject json = new JSONObject();
		try {
			// If serializing the theme throws, the JSON built so far is returned, which may lack
			// data.
			json.put("status",1);
			json.put("data",theme.toJSONObject());
		} catch (Exception e) {
		}
		return json.toString();
	}
}
