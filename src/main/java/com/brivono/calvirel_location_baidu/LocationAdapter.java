/*
 * Fills one list row per LocationBean with its title, address and formatted distance. getView
 * inflates mui_location_item only when no recycled row is offered, and keeps the three TextViews
 * in a Bean set as the row's tag, so recycled rows skip the view lookups. The list is read live on
 * every call, so callers change it and then call notifyDataSetChanged.
 */
package com.brivono.calvirel_location_baidu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of places: name, address and distance.
 */
public class LocationAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> list;

	public LocationAdapter(Context context, List<T> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Bean bean;
		if (convertView == null) {
			bean = new Bean();
			convertView = LayoutInflater.from(context).inflate(R.layout.mui_location_item, null);
			bean.title = (TextView) convertView.findViewById(R.id.title);
			bean.address = (TextView) convertView.findViewById(R.id.address);
			bean.distance = (TextView) convertView.findViewById(R.id.distance);
			convertView.setTag(bean);
		} else {
			bean = (Bean) convertView.getTag();
		}
		// Items are cast to LocationBean whatever T is, so the list must hold LocationBean
		// objects.
		LocationBean blt = (LocationBean) list.get(position);
		bean.title.setText(blt.getTitle());
		bean.address.setText(blt.getAddress());
		bean.distance.setText(formatDistance(blt.getDistance()));
		return convertView;
	}

	/**
	 * Under 1000 m in metres ("350米"), else in kilometres with one decimal ("1.2公里").
	 */
	private String formatDistance(double distance) {
		// Below 1000 the value is truncated, not rounded: 999.9 gives "999米". 1234 takes the other
		// branch and gives "1.2公里".
		if (distance < 1000) {
			return (int) distance + "米";
		}
		return String.format("%.1f公里", distance / 1000);
	}

	class Bean {
		TextView title, address, distance;
	}
}
