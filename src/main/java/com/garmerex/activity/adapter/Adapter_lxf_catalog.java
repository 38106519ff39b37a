/*
 * List adapter for a book's catalog: each row is inflated from page_layout_bookcatalog_item, and
 * its single TextView shows the item's title. The list is public and read on every call, so
 * changes show after notifyDataSetChanged.
 */
package com.garmerex.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmerex.R;
import com.garmerex.bean.Bean_lxf_catalog;

import java.util.List;

/**
 * 类说明 目录列表，每行显示章节标题
 */
public class Adapter_lxf_catalog<T> extends BaseAdapter {
	private Context context;
	public List<T> list;

	public Adapter_lxf_catalog(Context context, List<T> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		TextView title;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.page_layout_bookcatalog_item, null);
			title = (TextView) convertView.findViewById(R.id.title);
			// The row's tag is the title TextView itself, not a holder object, and the recycled
			// branch relies on that.
			convertView.setTag(title);
		} else {
			title = (TextView) convertView.getTag();
		}
		// Items are cast to Bean_lxf_catalog whatever T is, so the list must hold those beans.
		Bean_lxf_catalog blt = (Bean_lxf_catalog) list.get(position);
		title.setText(blt.getTitle());
		return convertView;
	}
}
