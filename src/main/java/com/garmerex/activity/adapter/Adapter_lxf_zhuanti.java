/*
 * Shows topics as rows of a cover image and a title, with each image sized from the screen width
 * in the constructor. Tapping a row builds a BooksListActivity intent that carries the topic list
 * URL from HTTP_TYPE_QD, the topic title and its id.
 */
package com.garmerex.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.main.BooksListActivity;
import com.garmerex.bean.Bean_lxf_zhuanti;
import com.garmerex.http.HTTP_TYPE_QD;
import com.garmerex.tool.MyImageOptions;

import java.util.List;

public class Adapter_lxf_zhuanti<T> extends BaseAdapter {

	public List<T> list;
	private Context context;
	private float imageW;
	private float imageH;
	private AQuery aqList;
	public Adapter_lxf_zhuanti(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		aqList=new AQuery(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screen_width = wm.getDefaultDisplay().getWidth();
		int dp15 = (int) context.getResources().getDimension(R.dimen.dp15);	
		
		// Four dp15 margins are removed before halving, in integer arithmetic: a 1080-pixel screen
		// with a dp15 of 45 gives (1080-180)/2 = 450, and imageH is 450/1.6667 = 270.
		imageW = (screen_width - dp15 * 2 * 2)/2;
		imageH = (float) (imageW / 1.66666666666666667);
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		
		super.notifyDataSetChanged();
	}

	class Bean {
		TextView activity_title;
		ImageView activity_image;
		View main_layout;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		Bean bean;
		if (view == null) {
			bean = new Bean();
			view = LayoutInflater.from(context).inflate(
					R.layout.page_layout_shop_tap4_item, null);
			bean.activity_title = (TextView) view.findViewById(R.id.title);
			bean.activity_image = (ImageView) view.findViewById(R.id.imageview);
			bean.main_layout = view.findViewById(R.id.main_layout);
			view.setTag(bean);
		} else {
			bean = (Bean) view.getTag();
		}

		// Elements must be Bean_lxf_zhuanti; anything else fails this cast.
		final Bean_lxf_zhuanti blt = (Bean_lxf_zhuanti) list.get(position);
		bean.activity_image
				.setLayoutParams(new LinearLayout.LayoutParams((int)imageW, (int)imageH));

		// Rebinds the per-adapter AQuery to this row so the cover request goes to the reused view.
		AQuery aq = aqList.recycle(view);
		aq.id(bean.activity_image).image(blt.getImage().getImage(), MyImageOptions.getImageOptions());
		// Appending an empty string turns a null title into the text "null".
		bean.activity_title.setText(blt.getTitle() + "");

		// The tag holds the bound topic. The listener is replaced only when it is missing or
		// the topic differs.
		if (bean.main_layout.getTag() != blt) {
			bean.main_layout.setTag(blt);
			bean.main_layout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							toOnClick(context, arg0, blt);
						}
					});
		}

		return view;
	}

	private void toOnClick(Context context, View arg0,Bean_lxf_zhuanti blt) {
		// Resolves to the (url, title, id) overload, so the intent takes the url branch whenever
		// getUrl returns a non-null value.
		toSortActivity(HTTP_TYPE_QD.GET_BOOK_FORZHUANTI_LIST().getUrl(),blt.getTitle(),blt.getId());
	}
	private void toSortActivity(String tag,int id,String title) {
		toSortActivity(null, title, tag, id);
	}
	
	private void toSortActivity(String url,String title,int id) {
		toSortActivity(url, title, null, id);
	}
	/**
	 * A non-null url wins and puts id, url and title. Otherwise a non-null tag puts id, tag and
	 * title. With neither, no activity is started.
	 */
	private void toSortActivity(String url,String title,String tag,int id) {
		Intent intent = new Intent();
		intent.setClass(context, BooksListActivity.class);
		if(url!=null){
			intent.putExtra("id", id);
			intent.putExtra("url", url);
			intent.putExtra("title", title);
		}else{
			if(tag!=null){
				intent.putExtra("id", id);
				intent.putExtra("tag", tag);
				intent.putExtra("title", title);
			}else
				return;
		}
		
		BaseActivity.startActivity(null, intent, context, 2);
			
	}
}
