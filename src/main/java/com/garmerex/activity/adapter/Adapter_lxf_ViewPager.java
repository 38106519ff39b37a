/*
 * Pages are pre-built Views. instantiateItem attaches the view at a position to the ViewPager and
 * returns the view itself as the page key. isViewFromObject compares by identity, and destroyItem
 * detaches the view again.
 */
package com.garmerex.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ViewPager 的页面适配器。直接使用传入的列表，构造之后加入的页面也会显示。
 */
public class Adapter_lxf_ViewPager extends PagerAdapter {
	private ArrayList<View> views;

	public Adapter_lxf_ViewPager(ArrayList<View> views, Context context) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// The count is read live, but ViewPager notices a changed size only after
		// notifyDataSetChanged.
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A View can have only one parent, so the same View must not appear at two positions that
		// are attached at the same time.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
