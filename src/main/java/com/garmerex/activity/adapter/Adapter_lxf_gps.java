/*
 * List adapter for nearby readers, where each row shows a user avatar, name, book name, book count
 * and distance. Tapping a row opens BooksListActivity with a book-list URL, the user's id and a
 * composed title. One AQuery instance, created with the adapter, loads every avatar. The distance
 * suffix and the count word are read from resources once, in the constructor.
 */
package com.garmerex.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.main.BooksListActivity;
import com.garmerex.bean.Bean_lxf_gps;
import com.garmerex.http.HTTP_TYPE_QD;
import com.garmerex.tool.MyImageOptions;

import java.util.List;

/**
 * 类说明 附近读者列表适配器
 * 
 */
public class Adapter_lxf_gps<T> extends BaseAdapter {
	private Context context;
	/**
	 * List items must be Bean_lxf_gps; getView casts each and throws ClassCastException otherwise.
	 */
	public List<T> list;
	String mi = "";

	public Adapter_lxf_gps(Context context, List<T> list) {
		this.context = context;
		this.list = list;

		aqList = new AQuery(context);
		mi = context.getResources().getString(R.string.value_mi);
		ben = context.getResources().getString(R.string.value_ben);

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

	@Override
	public View getView(int position, View convertView, final ViewGroup arg2) {
		Bean bean;
		if (convertView == null) {
			bean = new Bean();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.page_layout_gps_user_item, null);
			bean.username = (TextView) convertView.findViewById(R.id.username);

			bean.bookname = (TextView) convertView.findViewById(R.id.bookname);
			bean.count = (TextView) convertView.findViewById(R.id.count);
			bean.juli = (TextView) convertView.findViewById(R.id.juli);

			bean.imageview = (ImageView) convertView
					.findViewById(R.id.imageview);

			convertView.setTag(bean);
		} else {
			bean = (Bean) convertView.getTag();
		}

		final Bean_lxf_gps blt = (Bean_lxf_gps) list.get(position);
		AQuery aq = aqList;
		// Rebinds the shared AQuery to this row so the image request targets the recycled view
		// rather than a previous row.
		aq.recycle(convertView);
		aq.id(bean.imageview).image(blt.getGPG_Uimg(),
				MyImageOptions.getImageOptions());

		bean.username.setText(blt.getGPG_Uname());
		bean.bookname.setText(blt.getBook_name());
		bean.count.setText(blt.getBook_num());
		bean.juli.setText(blt.getJuli() + mi);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toOnClick(context, arg0, blt);
			}
		});

		return convertView;
	}

	private void toOnClick(Context context, View arg0, final Bean_lxf_gps blt) {
		Intent intent = new Intent();
		intent.setClass(context, BooksListActivity.class);
		intent.putExtra("url",
				HTTP_TYPE_QD.GET_BOOK_GPS_CONTENT_LIST().getUrl());
		intent.putExtra("object", blt.getGPG_Uid());
		// Title format is name-book count, then the value_ben string, then the book name again;
		// e.g. name U, book B and count 3 give U-B 3, then ben, then B.
		intent.putExtra("title", blt.getGPG_Uname() + "-" + blt.getBook_name()
				+ " " + blt.getBook_num() + ben + blt.getBook_name());
		BaseActivity.startActivity(arg0, intent, context, 2);
	}

	class Bean {
		TextView username;
		TextView bookname;
		TextView count;
		TextView juli;
		ImageView imageview;

	}

	private AQuery aqList;
	/**
	 * Field initializers run before the constructor body, so this empty default is replaced by the
	 * resource string set in the constructor.
	 */
	String ben = "";

}
