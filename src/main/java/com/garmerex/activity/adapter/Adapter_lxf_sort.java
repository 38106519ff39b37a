/*
 * Lists book categories. Each row shows a category title, a count line and a block of child
 * category labels laid out by AssemblyActionViewLayout. Tapping the row's tap view or a child
 * label calls toSortActivity, which opens BooksListActivity with id 0 and the tapped title as both
 * tag and title. The count text is built from two resource strings loaded once in the constructor.
 */
package com.garmerex.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmerex.R;
import com.garmerex.activity.BaseActivity;
import com.garmerex.activity.main.BooksListActivity;
import com.garmerex.bean.Bean_lxf_sort;
import com.garmerex.bean.Bean_lxf_sort_child;
import com.garmerex.tool.AssemblyActionViewLayout;

import java.util.ArrayList;
import java.util.List;

public class Adapter_lxf_sort<T> extends BaseAdapter {

	/**
	 * getView casts each element to Bean_lxf_sort, so the list must hold only that type.
	 */
	public List<T> list;
	private Context context;
	private float imageW;
	private float imageH;
	private String value_show_all;
	private String value_show_book;
	
	public Adapter_lxf_sort(Context context, List<T> list) {
		this.context = context;
		this.list = list;

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screen_width = wm.getDefaultDisplay().getWidth();
		int dp15 = (int) context.getResources().getDimension(R.dimen.dp15);	

		imageW = (screen_width - dp15 * 2)/2;
		imageH = (float) (imageW / 1.66666666666666667);
		
		value_show_all=context.getResources().getString(R.string.value_show_all);
		value_show_book=context.getResources().getString(R.string.value_show_book);
		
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

	/**
	 * Holds the row's views, looked up once when the row is inflated and reused through the view
	 * tag.
	 */
	class Bean {
		LinearLayout tap_layout;
		View tap;
		TextView head_title;
		TextView head_title2;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		Bean bean;
		if (view == null) {
			bean = new Bean();
			view = LayoutInflater.from(context).inflate(
					R.layout.page_layout_shop_tap3_item,
					null);
			bean.tap_layout = (LinearLayout) view.findViewById(R.id.tap_layout);
			bean.tap=view.findViewById(R.id.tap);
			bean.head_title=(TextView)view.findViewById(R.id.head_title);
			bean.head_title2=(TextView)view.findViewById(R.id.head_title2);
			view.setTag(bean);
		} else {
			bean = (Bean) view.getTag();
		}

		final Bean_lxf_sort blt = (Bean_lxf_sort) list.get(position);
		bean.head_title.setText(blt.getTitle());
		// For a count of 12 this shows value_show_all, then 12, then value_show_book, with no
		// spaces added.
		bean.head_title2.setText(value_show_all+blt.getCount()+value_show_book);
		// Set on every bind so the listener captures the category shown now, not the one from the
		// row's earlier use.
		bean.tap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				toSortActivity(0, blt.getTitle(), blt.getTitle());
			}
		});
		// The child block is rebuilt on each bind from this category's children.
		loadOneData(bean.tap_layout, blt.getList());
		return view;
	}

	/**
	 * Both callers pass id 0 and the same title for tag and title.
	 */
	private void toSortActivity(int id,String tag,String title) {
		Intent intent = new Intent();
		intent.setClass(context, BooksListActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("tag", tag);
		intent.putExtra("title", title);
		BaseActivity.startActivity(null, intent, context, 2);
			
	}
	/**
	 * Hands AssemblyActionViewLayout a list of empty strings, one per child, so it knows how many
	 * items to create. Each item's content comes from the ViewListen callback, which reads the
	 * child at that position from list.
	 */
	private void loadOneData(LinearLayout view_layout,
			final List<Bean_lxf_sort_child> list) {
		// Null or empty child lists clear tap_layout and return.
		if(list==null||list.size()<=0){
			view_layout.removeAllViews();
			return;
		}
		int leftandright=(int)context.getResources().getDimension(R.dimen.dp15);
		AssemblyActionViewLayout aavl = AssemblyActionViewLayout.getSelf();
		AssemblyActionViewLayout.ViewListen viewListen = new AssemblyActionViewLayout.ViewListen() {

			@Override
			public void getView(LinearLayout arg0,
					int position) {
				final Bean_lxf_sort_child bean = list.get(position);
				// A null child gets no inflated view, leaving its slot empty.
				if (bean != null) {
					View view_head = LayoutInflater.from(context).inflate(
							R.layout.page_layout_shop_tap3_item_child, null);
					arg0.addView(view_head);
					// Weight 1 makes the child views share the space of arg0 equally.
					view_head.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 1));
					TextView title = (TextView) view_head
							.findViewById(R.id.title);
					if (title != null) {
						title.setText(bean.getTitle());
						title.setClickable(true);
						title.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								toSortActivity(0, bean.getTitle(), bean.getTitle());
							}
						});
					}
				}
			}
		};
		aavl.setViewListen(viewListen);
		aavl.setMarleft(leftandright);
		aavl.setMarright(leftandright);
		aavl.setSpacingRight(2);
		aavl.setSpacingBottom(2);
		aavl.setSpacingTop(2);
		aavl.setSign(false);
		aavl.setRelativeRatio(-2);
		List<String> views= new ArrayList<String>();
		for(Bean_lxf_sort_child bean_lxf_sort_child:list){
			views.add("");
		}

		aavl.init(context, view_layout, views, 3);

	}
	
}
